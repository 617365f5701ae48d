/*
 * Pairs user and talk ids with a non-null message string.
 */
package com.telratia.koalas.api.talk.param

data class TalkReportParam(
    val userId:Long,
    val talkId:Long,
    val message:String
)
