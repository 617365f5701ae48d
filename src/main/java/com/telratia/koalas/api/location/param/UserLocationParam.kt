/*
 * Holds a user's region names, gender and lng/lat coordinates, all non-null.
 */
package com.telratia.koalas.api.location.param

data class UserLocationParam(
    val userId: Long,
    val gender: Int,
    val province: String,
    val city: String,
    val district: String,
    val lng: Double,
    val lat: Double
)
