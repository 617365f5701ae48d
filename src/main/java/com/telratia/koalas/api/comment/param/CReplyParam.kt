/*
 * Carries a reply with the same text, location and device fields as CCommentParam, plus the target
 * commentId and replyUserId.
 */
package com.telratia.koalas.api.comment.param

data class CReplyParam(
    val commentId: Long?,
    val commentUserId: Long?,
    val replyUserId: Long?,
    val talkId: Long?,
    val message: String,
    val province: String?,
    val city: String?,
    val district: String?,
    val lng: Double?,
    val lat: Double?,
    val codeVersion: Long?,
    val versionName: String?,
    val brand: String?,
    val model: String?,
    val fingerprint: String?
)
