/*
 * Immutable thumbnail and video URL pair that can be passed as a Parcelable or Serializable extra.
 */
package com.telratia.koalas.bean.medium

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoVo(
    val thumbnailUrl: String,
    val url: String
) : Parcelable, Serializable
