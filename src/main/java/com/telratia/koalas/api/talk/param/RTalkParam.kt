/*
 * Carries one talk id; equality compares that value.
 */
package com.telratia.koalas.api.talk.param

data class RTalkParam(
    val talkId: Long
)
