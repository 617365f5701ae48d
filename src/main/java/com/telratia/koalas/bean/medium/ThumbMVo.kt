/*
 * Pairs a thumbnail URL with its full URL; parcelable and Java-serializable.
 */
package com.telratia.koalas.bean.medium

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ThumbMVo(val thumbnailUrl: String, val url: String) : Parcelable, Serializable {
}
