/*
 * Holds a location's name, address, region and coordinates, plus a list of AddressVo entries.
 */
package com.telratia.koalas.bean.talk

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
class LocationVo:Parcelable,Serializable {
    var name: String? = null
    var address: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var lng: Double? = null
    var lat: Double? = null
    /**
     * Read-only and initialized to null; nothing in this class assigns it.
     */
    val addressList:List<AddressVo>? = null
}
