/*
 * Generic JSON envelope that each service method here returns: a status code, a message and a
 * typed payload.
 */
package com.telratia.koalas.api

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ResultVo<T> : Parcelable, Serializable {
    @SerializedName("code")
    val code: Int? = null

    /**
     * Any field the server leaves out stays null, so callers must check before use.
     */
    @SerializedName("msg")
    val msg: String? = null

    @SerializedName("data")
    val data: T? = null
}
