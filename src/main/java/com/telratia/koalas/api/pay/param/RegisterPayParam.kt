package com.telratia.koalas.api.pay.param

/**
 * 注册缴费请求参数
 * phoneNum: 用户手机号
 * inviteCode: 邀请码
 */
data class RegisterPayParam(
    val phoneNum: String,
    val inviteCode: Int?
)
