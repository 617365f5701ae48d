/*
 * Records a nullable from and to id pair with a mutable black flag.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BlackFriendVo(var fromId: Long?, var toId: Long?, var black: Boolean) : Parcelable , Serializable {

}
