package com.telratia.koalas.api.user.param

/**
 * 号码登录参数
 */
data class LNumberParam(
    val accessCode: String,

    val type: Int = 1
)
