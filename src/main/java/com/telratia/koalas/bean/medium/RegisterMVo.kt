/*
 * Immutable id and URL for a media item, with width and size left mutable so they can change after
 * construction.
 */
package com.telratia.koalas.bean.medium

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RegisterMVo(
        val freeId: Long,
        val url: String,
        var width: Int,
        var size: Long) : Parcelable, Serializable {

}
