/*
 * Holds a geographic point with optional province, city, district and place name, and passes it
 * between Android components through a hand-written Parcel layout. Three constructor overloads
 * fill different subsets of fields, leaving the rest null. The companion Parceler writes and reads
 * latitude, longitude, then the four strings, and both sides must keep that order.
 */
package com.telratia.koalas.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize
import kotlinx.parcelize.Parceler

@Parcelize
class LocationBean() : Parcelable,Serializable{
    var latitude: Double? = null
    var longitude: Double? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    /**
     * Among the constructors, only the six-argument overload sets name.
     */
    var name: String? = null
    constructor(
            province: String?,
            city : String?,
            district : String?,
            longitude : Double?,
            latitude: Double?
    ) : this() {
        this.province = province
        this.city = city
        this.district = district
        this.longitude = longitude
        this.latitude =latitude
    }
    /**
     * Takes longitude before latitude, the reverse of field order, so LocationBean(116.4, 39.9)
     * sets longitude 116.4 and latitude 39.9.
     */
    constructor(longitude: Double?, latitude: Double?) : this() {
        this.latitude = latitude
        this.longitude = longitude
    }
    constructor(
            province: String?,
            city : String?,
            district : String?,
            name: String?,
            longitude : Double?,
            latitude: Double?
    ) : this() {
        this.province = province
        this.city = city
        this.district = district
        this.name = name
        this.longitude = longitude
        this.latitude =latitude
    }

    companion object : Parceler<LocationBean> {
        override fun LocationBean.write(parcel: Parcel, flags: Int) {
            // Coordinates use writeValue so a null latitude or longitude is kept as null after
            // reading back.
            parcel.writeValue(latitude)
            parcel.writeValue(longitude)
            parcel.writeString(province)
            parcel.writeString(city)
            parcel.writeString(district)
            parcel.writeString(name)
        }

        override fun create(parcel: Parcel): LocationBean = LocationBean().apply {
            latitude = parcel.readValue(Double::class.java.classLoader) as Double?
            longitude = parcel.readValue(Double::class.java.classLoader) as Double?
            province = parcel.readString()
            city = parcel.readString()
            district = parcel.readString()
            name = parcel.readString()
        }
    }
}
