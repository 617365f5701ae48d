/*
 * Carries reply, comment, talk and user ids, all non-null.
 */
package com.telratia.koalas.api.comment.param

data class ReplyPraiseParam(
    val replyId:Long,
    val commentId:Long,
    val talkId:Long,
    val userId:Long
)
