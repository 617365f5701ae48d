/*
 * Immutable name and URL pair that can be parceled or Java-serialized.
 */
package com.telratia.koalas.bean.medium

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InteractMVo(val name: String, val url: String) : Parcelable, Serializable {
}
