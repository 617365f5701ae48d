/*
 * Holds comment, reply and talk ids, any of which may be null.
 */
package com.telratia.koalas.api.comment.param

data class RReplyParam(
    val commentId:Long?,
    val replyId:Long?,
    val talkId:Long?
)
