package com.telratia.koalas.bean.user

/**
 * 同步码日志
 */
data class CodeTimeVo(

    /**
     * 时间
     */
    val date: String,

    /**
     * 次数
     */
    val count: Int
)
