/*
 * Holds one user's position for a nearby listing, with distance, region names, coordinates and
 * timestamps, all nullable and unset until assigned.
 */
package com.telratia.koalas.bean.square

import android.os.Parcelable
import com.telratia.koalas.bean.user.UserVo
import kotlinx.android.parcel.Parcelize
import java.io.Serializable
import java.util.Date

@Parcelize
class NearbyLocationVo:Parcelable,Serializable {
    /**
     * Null until set; nothing in this class derives it from lat and lng.
     */
    var distance:Double?=null
    var province:String?=null
    var city:String?=null
    var district:String?=null
    var lat:Double?=null
    var lng:Double?=null
    var createTime: Date?=null
    var updateTime: Date?=null
    var user:UserVo?=null
}
