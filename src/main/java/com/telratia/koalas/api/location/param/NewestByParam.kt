/*
 * Pairs a non-null city name with a gender code, both required.
 */
package com.telratia.koalas.api.location.param

data class NewestByParam(
    val city: String,
    val gender: Int
)
