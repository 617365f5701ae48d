/*
 * Describes one media item: its URL, thumbnail, dimensions, duration, size and a numeric type.
 * Every constructor parameter defaults to null, so any subset can be given.
 */
package com.telratia.koalas.bean.talk

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Keep
@Parcelize
class MediaVo(
    val id: Long? = null,
    val url: String? = null,
    val duration: Long? = null,
    val width: Int? = null,
    val height: Int? = null,
    val size: Long? = null,
    val thumbnailUrl: String? = null,
    val type: Int? = null
):Parcelable,Serializable
