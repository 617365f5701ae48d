/*
 * Wraps one nullable id, usable as a Parcelable through @Parcelize or as a Serializable.
 */
package com.telratia.koalas.bean

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ResultBean(
    var doingId: Long?
) : Parcelable, Serializable
