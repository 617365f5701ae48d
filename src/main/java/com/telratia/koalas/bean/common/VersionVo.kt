/*
 * Immutable parcelable record of a version code, version name and URL, any of which may be null.
 */
package com.telratia.koalas.bean.common

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class VersionVo(val versionCode: Long?,
                     val versionName: String?,
                     val url: String?) : Parcelable, Serializable
