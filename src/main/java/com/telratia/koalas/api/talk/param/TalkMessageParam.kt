/*
 * Gathers user, place, text, media, coordinates and device fields; message onward may be null.
 */
package com.telratia.koalas.api.talk.param

data class TalkMessageParam(
    val userId: Long,
    val gender: Int,
    val province: String,
    val city: String,
    var district: String,
    val message: String?,
    val mediumList: List<MediumParam>?,
    val lng: Double?,
    val lat: Double?,
    val codeVersion: Long?,
    val versionName: String?,
    val brand: String?,
    val model: String?,
    val fingerprint: String?
)
