/*
 * Wraps a single toId so it can be parcelled or Java-serialized.
 */
package com.telratia.koalas.bean.user

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserAnchorVo(
    val toId: Long
):Parcelable, Serializable
