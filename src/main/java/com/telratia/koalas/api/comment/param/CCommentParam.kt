/*
 * Bundles one comment's text with optional user, talk, location, coordinate and device details
 * into an immutable data class.
 */
package com.telratia.koalas.api.comment.param

data class CCommentParam(
    val commentUserId: Long?,
    val talkId: Long?,
    val message: String,
    val province: String?,
    val city: String?,
    val district: String?,
    val lng: Double?,
    val lat: Double?,
    val codeVersion: Long?,
    val versionName: String?,
    val brand: String?,
    val model: String?,
    val fingerprint: String?
)
