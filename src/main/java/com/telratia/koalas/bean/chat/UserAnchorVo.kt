/*
 * Wraps one read-only toId; equality and hashing use only it.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class UserAnchorVo(
    val toId: Long
) : Parcelable, Serializable
