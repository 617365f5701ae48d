package com.telratia.koalas.api.user.param

/**
 * 媒体文件参数
 */
data class FriendCheckMediumParam(
    val url: String?,
    val width: Int?,
    val height: Int?,
    val size: Long?
)
