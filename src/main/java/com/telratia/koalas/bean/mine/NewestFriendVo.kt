/*
 * Friend-request entry whose fields all default to null, which lets the primary constructor run
 * with no arguments.
 */
package com.telratia.koalas.bean.mine

import android.os.Parcelable
import com.telratia.koalas.bean.user.UserVo
import java.io.Serializable
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
class NewestFriendVo(

    var accept: Boolean? = null,

    var user: UserVo? = null,

    var message: String? = null,

    var createTime: Date? = null
) : Parcelable, Serializable {

    /**
     * Sets user and message, stamps createTime with the current time, and leaves accept null.
     */
    constructor(user: UserVo, message: String) : this() {
        this.user = user
        this.message = message
        this.createTime = Date()
    }
}
