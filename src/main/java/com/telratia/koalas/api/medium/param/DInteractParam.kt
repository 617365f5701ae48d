/*
 * Holds an id, media and thumbnail URLs, and a content type that can be reassigned.
 */
package com.telratia.koalas.api.medium.param

data class DInteractParam(
    val freeId: Long?,
    val url: String?,
    val thumbnailUrl: String?,
    var contentType: Int?
)
