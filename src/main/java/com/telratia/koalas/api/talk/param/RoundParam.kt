/*
 * Pairs a required query string with a required location string.
 */
package com.telratia.koalas.api.talk.param

data class RoundParam(
    val query: String,
    val location: String
)
