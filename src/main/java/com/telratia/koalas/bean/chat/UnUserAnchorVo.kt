/*
 * Pairs a non-null id with a UserAnchorVo, parcelable and Java-serializable.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class UnUserAnchorVo(
    var id: Long,
    var anchor: UserAnchorVo
) : Parcelable, Serializable
