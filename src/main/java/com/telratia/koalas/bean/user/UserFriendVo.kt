/*
 * Pairs a friend's UserVo with logout and blacklist flags, and parcels them through a custom
 * Parceler in the order user, logout, black.
 */
package com.telratia.koalas.bean.user

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize
import kotlinx.parcelize.Parceler

@Parcelize
class UserFriendVo() : Parcelable, Serializable {

    /**
     * 好友信息
     */
    var user: UserVo? = null

    /**
     * 是否已经注销
     */
    var logout: Boolean = false
        private set

    /**
     * 是否黑名单
     */
    var black: Boolean = false

    /**
     * Neither constructor sets logout, which has a private setter, so it stays false unless create
     * reads it from a parcel.
     */
    constructor(user: UserVo?, black: Boolean) : this() {
        this.user = user
        this.black = black
    }

    constructor(user: UserVo?) : this() {
        this.user = user
    }

    companion object : Parceler<UserFriendVo> {
        override fun UserFriendVo.write(parcel: Parcel, flags: Int) {
            parcel.writeValue(user)
            // Each flag is written as one byte, 1 or 0; create reads the bytes in the same order
            // and treats any non-zero value as true.
            parcel.writeByte(if (logout) 1 else 0)
            parcel.writeByte(if (black) 1 else 0)
        }

        override fun create(parcel: Parcel): UserFriendVo {
            val vo = UserFriendVo()
            vo.user = parcel.readValue(UserVo::class.java.classLoader) as UserVo?
            vo.logout = parcel.readByte().toInt() != 0
            vo.black = parcel.readByte().toInt() != 0
            return vo
        }
    }

}
