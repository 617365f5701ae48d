/*
 * Region, gender and coordinates, each nullable, so any can stay unset.
 */
package com.telratia.koalas.api.location.param

data class NearByParam(
    val province: String?,
    val city: String?,
    val district: String?,
    val gender: Int?,
    val lng: Double?,
    val lat: Double?
)
