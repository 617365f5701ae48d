/*
 * Wraps a result code, result message, MobileLT payload and seq string.
 */
package com.telratia.koalas.bean.user

data class MobileRVo(

    /**
     * msg http_code
     */
    val resultCode: String,

    /**
     * 返回响应信息
     */
    val resultMsg: String,

    /**
     * 签名信息
     */
    val resultData: MobileLT,

    val seq: String
)
