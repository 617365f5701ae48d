/*
 * Holds a Long id and a non-null password string as one immutable value.
 */
package com.telratia.koalas.api.user.param

data class UPasswordParam(
    val id: Long,
    val password: String
)
