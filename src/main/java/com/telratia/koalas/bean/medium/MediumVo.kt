/*
 * Immutable name and url pair that can be passed as a Parcelable or Serializable extra.
 */
package com.telratia.koalas.bean.medium

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MediumVo(
    val name: String,
    val url: String
) : Parcelable, Serializable
