/*
 * Pairs a reporting user and a reported comment with the report's message text.
 */
package com.telratia.koalas.api.comment.param

data class CommentReportParam(
    val userId: Long,
    val commentId: Long,
    val message: String
)
