/*
 * Describes one media item by its local uri, remote and thumbnail urls, size and optional
 * duration. The companion Parceler writes and reads the fields in one fixed order.
 */
package com.telratia.koalas.bean.common

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import kotlinx.parcelize.Parceler

@Parcelize
class MediaDto() : Parcelable, Serializable {

    /**
     * Both annotations keep this Uri out of Java serialization and parceling, so it is null after
     * either round trip.
     */
    @Transient
    @IgnoredOnParcel
    var uri: Uri? = null

    var thumbnailUrl: String? = null

    var url: String? = null

    var width: Int? = null

    var height: Int? = null

    var duration:Long? = null

    constructor(
        uri: Uri?,
        thumbnailUrl: String?,
        url: String?,
        width: Int?,
        height: Int?
    ) : this() {
        this.uri = uri
        this.thumbnailUrl = thumbnailUrl
        this.url = url
        this.width = width
        this.height = height
    }

    /**
     * Adds duration; the five-argument constructor leaves it null.
     */
    constructor(
        uri: Uri?,
        thumbnailUrl: String?,
        url: String?,
        width: Int?,
        height: Int?,
        duration:Long?
    ) : this() {
        this.uri = uri
        this.thumbnailUrl = thumbnailUrl
        this.url = url
        this.width = width
        this.height = height
        this.duration = duration
    }

    companion object : Parceler<MediaDto> {
        /**
         * writeValue is used for the nullable Int and Long so a null survives. create must read
         * the fields back in exactly this order.
         */
        override fun MediaDto.write(parcel: Parcel, flags: Int) {
            parcel.writeString(thumbnailUrl)
            parcel.writeString(url)
            parcel.writeValue(width)
            parcel.writeValue(height)
            parcel.writeValue(duration)
        }

        /**
         * Builds a fresh instance through the no-arg constructor, so uri is always null here.
         */
        override fun create(parcel: Parcel): MediaDto = MediaDto().apply {
            thumbnailUrl = parcel.readString()
            url = parcel.readString()
            // readValue returns a boxed value or null, hence the cast to a nullable type.
            width = parcel.readValue(Int::class.java.classLoader) as Int?
            height = parcel.readValue(Int::class.java.classLoader) as Int?
            duration = parcel.readValue(Long::class.java.classLoader) as Long?
        }
    }
}
