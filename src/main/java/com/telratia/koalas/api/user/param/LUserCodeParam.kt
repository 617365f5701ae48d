/*
 * Immutable value holding a single non-null code string, compared by value.
 */
package com.telratia.koalas.api.user.param

data class LUserCodeParam(
    val code: String
)
