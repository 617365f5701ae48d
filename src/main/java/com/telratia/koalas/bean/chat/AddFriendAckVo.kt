/*
 * Immutable reply holding a success flag, a message, and a type defaulting to 1.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddFriendAckVo(
    val flag: Boolean,
    val type: Int = 1,
    val message: String
) : Parcelable, Serializable
