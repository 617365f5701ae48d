/*
 * Immutable freeId and url pair; @Parcelize generates its Parcel code, and Serializable allows
 * Java serialization.
 */
package com.telratia.koalas.bean.medium

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RegisterMediumVo(
    val freeId: Long,
    val url: String
) : Parcelable, Serializable
