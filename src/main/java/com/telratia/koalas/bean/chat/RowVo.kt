/*
 * Bundles an optional user, content, unread count and time.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import com.telratia.koalas.bean.user.UserVo
import kotlinx.android.parcel.Parcelize
import java.io.Serializable
import java.util.Date

@Parcelize
data class RowVo(
    var user: UserVo?,
    var content: String,
    var unreadNumber: Int = 0,
    var time: Date
) : Parcelable, Serializable
