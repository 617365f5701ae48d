/*
 * Names a comment praise by comment, talk and user ids, none nullable.
 */
package com.telratia.koalas.api.comment.param

data class CommentPraiseParam(
    val commentId: Long,
    val talkId: Long,
    val userId: Long
)
