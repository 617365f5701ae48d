package com.telratia.koalas.bean.talk

import android.os.Parcelable
import com.telratia.koalas.bean.user.UserVo
import kotlinx.android.parcel.Parcelize
import java.io.Serializable
import java.util.Date

/**
 * The fields are the primary constructor's, so Parcelize writes them all.
 */
@Parcelize
class MiniFeedInfoVo(
    val id:Long? = null,
    val address:String? = null,
    val city:String? = null,
    val district:String? = null,
    val lat:Double? = null,
    val lng:Double? = null,
    val message:String? = null,
    /**
     * tomo, black and verify are non-null, starting at false, false and 0; all other fields start
     * as null.
     */
    var tomo:Boolean = false,
    var black:Boolean = false,
    val mediumList:List<MediaVo>?= null,
    val updateTime:Date?=null,
    var user:UserVo? = null,
    var verify:Int = 0
):Parcelable,Serializable
