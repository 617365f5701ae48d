/*
 * Immutable parcelable record of an optional user id plus the tomo and black flags.
 */
package com.telratia.koalas.bean.common

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TomoVo(val userId: Long?,
                  val tomo: Boolean,
                  val black: Boolean) : Parcelable, Serializable
