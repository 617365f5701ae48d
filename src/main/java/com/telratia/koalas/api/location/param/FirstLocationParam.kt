/*
 * Holds a user's region names and lng/lat coordinates alongside nullable app-version and
 * device-identity fields.
 */
package com.telratia.koalas.api.location.param

data class FirstLocationParam(
    val userId: Long,
    val gender: Int,
    val province: String,
    val city: String,
    val district: String,
    val lng: Double,
    val lat: Double,
    val codeVersion: Long?,
    val versionName: String?,
    val brand: String?,
    val model: String?,
    val fingerprint: String?
)
