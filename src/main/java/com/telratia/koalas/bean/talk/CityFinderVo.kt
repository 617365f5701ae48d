/*
 * One region entry, linked to its parent through parentCode, with a checked flag that starts
 * false.
 */
package com.telratia.koalas.bean.talk

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Keep
@Parcelize
data class CityFinderVo(
    var code:String,
    var name:String,
    var level:Int,
    var parentCode:String,
    var checked:Boolean = false
):Parcelable,Serializable
