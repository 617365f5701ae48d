/*
 * Pairs nullable fromId and toId; data-class equality compares both fields.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class OldFriendVo(
    var fromId: Long?,
    var toId: Long?
) : Parcelable, Serializable
