/*
 * Holds a nullable id and NewestFriendVo, both starting null.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import com.telratia.koalas.bean.mine.NewestFriendVo
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
class UnNewestFriendVo : Parcelable, Serializable {
    var id: Long? = null
    var newestFriend: NewestFriendVo? = null
        /**
         * Only this class can assign newestFriend; other code can only read it.
         */
        private set
}
