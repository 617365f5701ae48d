/*
 * Immutable data class wrapping one non-null loginName; equals and copy are generated.
 */
package com.telratia.koalas.api.user.param

data class LUserParam(
    val loginName: String
)
