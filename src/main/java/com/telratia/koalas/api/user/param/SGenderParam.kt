/*
 * Pairs an integer gender with a non-null brand string in one immutable value.
 */
package com.telratia.koalas.api.user.param

data class SGenderParam(
    val gender: Int,
    val brand: String
)
