/*
 * Carries one nullable doingId as a parcelable, serializable acknowledgement payload.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AckIo(var doingId: Long?) : Parcelable, Serializable {

}
