package com.telratia.koalas.api.times.param

/**
 * description: 定位次数参数
 */
data class CLocationParam(val userId: Long, val dateMark: String, val times: Int)
