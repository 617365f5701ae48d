/*
 * Holds a user ID, a code string and its creation and update times, and can be parcelled through a
 * hand-written Parceler or serialized.
 */
package com.telratia.koalas.bean.user

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Parcelize
class UserCodeVo() : Parcelable, Serializable {

    /**
     * 用户ID
     */
    var userId: Long? = null

    /**
     * 用户token
     */
    var code: String? = null

    /**
     * 创建时间
     */
    var createTime: Date? = null

    /**
     * 修改时间
     */
    var updateTime: Date? = null

    /**
     * Secondary constructor that create uses to build the instance from the four values it reads.
     */
    constructor(userId: Long?, code: String?, createTime: Date?, updateTime: Date?) : this() {
        this.userId = userId
        this.code = code
        this.createTime = createTime
        this.updateTime = updateTime
    }

    companion object : Parceler<UserCodeVo> {
        override fun UserCodeVo.write(parcel: Parcel, flags: Int) {
            // Fields are written in the order userId, code, createTime, updateTime, and create
            // reads them in that same order; the Date fields go through Java serialization inside
            // the parcel.
            parcel.writeValue(userId)
            parcel.writeString(code)
            parcel.writeSerializable(createTime)
            parcel.writeSerializable(updateTime)
        }

        override fun create(parcel: Parcel): UserCodeVo = UserCodeVo(
            parcel.readValue(UserCodeVo::class.java.classLoader) as Long?,
            parcel.readString(),
            parcel.readSerializable() as Date?,
            parcel.readSerializable() as Date?
        )
    }
}
