/*
 * Pairs a nullable type code with a mutable list of region names.
 */
package com.telratia.koalas.bean.common

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CityDistrictVo(val type:Int?,var region:ArrayList<String>) : Parcelable, Serializable {

}
