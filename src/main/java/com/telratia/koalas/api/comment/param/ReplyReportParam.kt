/*
 * Pairs a user id and a reply id with a non-null message.
 */
package com.telratia.koalas.api.comment.param

data class ReplyReportParam(
    val userId:Long,
    val replyId:Long,
    val message:String
)
