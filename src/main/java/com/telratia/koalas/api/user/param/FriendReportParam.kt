package com.telratia.koalas.api.user.param

/**
 * 举报请求参数
 */
data class FriendReportParam(
    /**
     * 申请人ID
     */
    val userId: Long,
    /**
     * 目标ID
     */
    val friendId: Long,

    /**
     * 举报原因
     */
    val cause: String,

    /**
     * 证据
     */
    val mediumList: List<FriendCheckMediumParam>?
)
