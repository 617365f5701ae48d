/*
 * Flag and message pair that can be passed in a Parcel through @Parcelize or serialized with
 * java.io.
 */
package com.telratia.koalas.bean

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AckBean(
    var flag: Boolean,
    var message: String
) : Parcelable, Serializable
