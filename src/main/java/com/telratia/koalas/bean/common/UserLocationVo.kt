/*
 * Holds a user's location as optional province, city and district names with longitude and
 * latitude, plus creation and update times; every field starts null.
 */
package com.telratia.koalas.bean.common

import android.os.Parcelable

import java.io.Serializable
import java.util.Date

import kotlinx.android.parcel.Parcelize

@Parcelize
class UserLocationVo : Parcelable, Serializable {
    val id: Long? = null
    var createTime: Date? = null
    var updateTime: Date? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var lng: Double? = null
    var lat: Double? = null
}
