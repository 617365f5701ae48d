package com.telratia.koalas.api.times.param

/**
 * description: 加入次数参数
 */
data class CJoinParam(val userId: Long, val dateMark: String, val times: Int)
