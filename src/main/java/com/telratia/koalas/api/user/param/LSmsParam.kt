package com.telratia.koalas.api.user.param

/**
 * 短信登录
 */
data class LSmsParam(
    val mobileNum: String,
    val code: String
)
