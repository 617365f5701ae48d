/*
 * Carries the path and loginName that accompany a portrait upload.
 */
package com.telratia.koalas.api.medium.param

data class CPortraitParam(
    val path: String,
    val loginName: String
)
