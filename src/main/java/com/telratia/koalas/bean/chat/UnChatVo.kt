/*
 * Holds a nullable id and ChatVo, both starting null.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
class UnChatVo: Parcelable, Serializable{
    var id: Long? = null
    var chat: ChatVo? = null
        /**
         * Only this class can assign chat.
         */
        private set
}
