package com.telratia.koalas.bean.user

/**
 * Every field is non-null, so all four values are required to build one.
 */
data class MobileLT(

    /**
     * 中国移动accessCode
     */
    val accessCode: String,

    /**
     * 脱敏手机号
     */
    val fakeMobile: String,

    val exp: Long,
    /**
     * 运营商
     * 1、移动
     * 2、电信
     * 3、联通
     */
    val operator: Int
)
