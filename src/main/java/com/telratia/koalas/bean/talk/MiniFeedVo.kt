/*
 * Holds a feed post's location, message, media and timestamp, and links its author only by userId.
 */
package com.telratia.koalas.bean.talk

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable
import java.util.Date

@Parcelize
class MiniFeedVo:Parcelable,Serializable {
    val id:Long? = null
    val address:String? = null
    val city:String? = null
    val district:String? = null
    val lat:Double? = null
    val lng:Double? = null
    val message:String? = null
    /**
     * One of the two vars here, so it can be set after creation.
     */
    var userId:Long? = null
    val mediumList:List<MediaVo>?= null
    val updateTime:Date?=null
    var verify:Int = 0
}
