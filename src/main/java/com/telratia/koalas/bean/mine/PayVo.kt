/*
 * Immutable bundle of payment parameters in which every field, the timestamp included, is kept as
 * a string; it can be parceled or Java-serialized.
 */
package com.telratia.koalas.bean.mine

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PayVo(
        val appId: String,
        val mchId: String,
        val prepayId: String,
        val nonceStr: String,
        val sign: String,
        val timestamp: String) : Parcelable, Serializable {
}
