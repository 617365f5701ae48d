/*
 * Bundles query, location and city-limit flag; only region may be null.
 */
package com.telratia.koalas.api.talk.param

data class RegionParam(
    val query: String,
    val location: String,
    val region: String?,
    val cityLimit: Boolean
)
