/*
 * Generic JSON envelope for one page of results: the page's items in data, plus a total count.
 */
package com.telratia.koalas.api

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
class PagingVo<T> : Parcelable, Serializable {
    @SerializedName("data")
    val data: T? = null

    /**
     * Stays null when the server omits it.
     */
    @SerializedName("total")
    val total: Long? = null

}
