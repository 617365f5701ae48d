/*
 * Holds comment and talk ids, either of which may be null.
 */
package com.telratia.koalas.api.comment.param

data class RCommentParam(
    val commentId:Long?,
    val talkId:Long?,
)
