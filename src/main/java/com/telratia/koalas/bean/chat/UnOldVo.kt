/*
 * Pairs a non-null id with an OldFriendVo, whose own ids stay nullable.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class UnOldVo(
    var id: Long,
    var old: OldFriendVo
) : Parcelable, Serializable
