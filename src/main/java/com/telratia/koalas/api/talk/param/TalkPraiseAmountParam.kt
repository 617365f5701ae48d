/*
 * Pairs a talk id with a user id; equality compares both.
 */
package com.telratia.koalas.api.talk.param

data class TalkPraiseAmountParam(
    val talkId: Long,
    val userId: Long
)
