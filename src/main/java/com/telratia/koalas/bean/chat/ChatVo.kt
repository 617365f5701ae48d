/*
 * Models one chat message, with its sender, text, type, direction and optional media details, so
 * it can pass between Android components through a Parcel or Java serialization. The companion
 * Parceler replaces generated parceling. Its write method stores all eighteen properties with
 * writeValue in a fixed order, and create reads them back in that same order into a fresh
 * instance, so both lists must change together.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcel
import android.os.Parcelable
import com.telratia.koalas.bean.ChatMediaBean
import com.telratia.koalas.bean.user.UserVo
import java.io.Serializable
import java.util.Date
import kotlinx.android.parcel.Parcelize
import kotlinx.parcelize.Parceler

@Parcelize
class ChatVo() : Parcelable, Serializable {
    /**
     * Sets only user, type, message and orientation; every other property keeps its default, so
     * status is 0 and createTime is the construction moment.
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
     * On unparceling, create replaces this default with the written value.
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

    companion object : Parceler<ChatVo> {
        override fun ChatVo.write(parcel: Parcel, flags: Int) {
            parcel.writeValue(id)
            parcel.writeValue(createTime)
            parcel.writeValue(status)
            parcel.writeValue(orientation)
            parcel.writeValue(black)
            parcel.writeValue(check)
            parcel.writeValue(isShowTime)
            parcel.writeValue(logout)
            parcel.writeValue(user)
            parcel.writeValue(message)
            parcel.writeValue(type)
            parcel.writeValue(duration)
            parcel.writeValue(media)
            parcel.writeValue(height)
            parcel.writeValue(width)
            parcel.writeValue(url)
            parcel.writeValue(thumbnailUrl)
            parcel.writeValue(size)
        }

        override fun create(parcel: Parcel): ChatVo {
            // readValue uses this loader to rebuild nested values such as user and media.
            val loader = ChatVo::class.java.classLoader
            return ChatVo().apply {
                // Each read must sit at the same position as its writeValue call; a shifted order
                // casts a value to the wrong type and throws ClassCastException.
                id = parcel.readValue(loader) as Long?
                createTime = parcel.readValue(loader) as Date
                // Non-null casts here rely on write storing non-nullable properties; a null at
                // this position would throw.
                status = parcel.readValue(loader) as Int
                orientation = parcel.readValue(loader) as Int?
                black = parcel.readValue(loader) as Boolean
                check = parcel.readValue(loader) as Boolean
                isShowTime = parcel.readValue(loader) as Boolean
                logout = parcel.readValue(loader) as Boolean
                user = parcel.readValue(loader) as UserVo?
                message = parcel.readValue(loader) as String?
                type = parcel.readValue(loader) as Int?
                duration = parcel.readValue(loader) as Long?
                media = parcel.readValue(loader) as ChatMediaBean?
                height = parcel.readValue(loader) as Int?
                width = parcel.readValue(loader) as Int?
                url = parcel.readValue(loader) as String?
                thumbnailUrl = parcel.readValue(loader) as String?
                size = parcel.readValue(loader) as Long?
            }
        }
    }

}
