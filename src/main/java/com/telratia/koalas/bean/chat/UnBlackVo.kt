/*
 * Pairs an id with a BlackFriendVo, both non-null, parcelable and serializable.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class UnBlackVo(
    var id: Long,
    var black: BlackFriendVo
) : Parcelable, Serializable
