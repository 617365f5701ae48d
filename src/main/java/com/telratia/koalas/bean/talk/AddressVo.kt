/*
 * Carries an address with its name, region names and coordinates; the two secondary constructors
 * fill either the region and coordinates only, or every field.
 */
package com.telratia.koalas.bean.talk

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
class AddressVo():Parcelable,Serializable{
    var name:String?=null
    var address:String?=null
    var province:String?=null
    var city:String?=null
    var district:String?=null
    var lng:Double?=null
    var lat:Double?=null

    /**
     * Leaves name and address null, so callers that show a label must check them.
     */
    constructor(province: String?, city: String?, district: String?, lng: Double?, lat: Double?) : this() {
        this.province = province
        this.city = city
        this.district = district
        this.lng = lng
        this.lat = lat
    }

    /**
     * Takes only non-null arguments, so every field ends up set.
     */
    constructor(
        name: String,
        address: String,
        province: String,
        city: String,
        district: String,
        lng: Double,
        lat: Double
    ) : this() {
        this.name = name
        this.address = address
        this.province = province
        this.city = city
        this.district = district
        this.lng = lng
        this.lat = lat
    }

}
