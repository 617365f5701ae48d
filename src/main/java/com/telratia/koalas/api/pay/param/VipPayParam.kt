package com.telratia.koalas.api.pay.param

/**
 * 请求参数
 * 缴费方式
 */
data class VipPayParam(
    val rechargeType: Int,
    val userId: Long
)
