/*
 * Immutable record of id, url, thumbnailUrl and an integer contentType; @Parcelize generates its
 * Parcel code, and it is also Java-serializable.
 */
package com.telratia.koalas.bean.talk

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MediumFreeVo(
    val id: Long,
    val url: String,
    val thumbnailUrl: String,
    val contentType: Int
) : Parcelable, Serializable
