package com.telratia.koalas.bean.chat

import android.os.Parcelable
import com.telratia.koalas.bean.ChatMediaBean
import com.telratia.koalas.bean.user.UserVo
import java.io.Serializable
import java.util.Date
import kotlinx.android.parcel.Parcelize

/**
 * Not a data class, so two instances compare by identity, not by content.
 */
@Parcelize
class ChatVo() : Parcelable, Serializable {
    /**
     * Sets only user, type, message and orientation. Every other field keeps its default below.
     */
    constructor(
        user: UserVo?,
        type: Int,
        message: String?,
        orientation: Int
    ) : this() {
        this.user = user
        this.message = message
        this.type = type
        this.orientation = orientation
    }

    var id: Long? = null

    /**
     * Defaults to the moment this object is constructed unless it is reassigned.
     */
    var createTime: Date = Date()

    var status: Int = 0

    // 0: 本端 1： 对端
    var orientation: Int? = null

    var black: Boolean = false

    var check: Boolean = false

    var isShowTime = false
    var logout: Boolean = false

    var user: UserVo? = null

    var message: String? = null

    var type: Int? = null

    var duration: Long? = null
    var media: ChatMediaBean? = null
    var height: Int? = null
    var width: Int? = null
    var url: String? = null
    var thumbnailUrl: String? = null
    var size: Long? = null

}
