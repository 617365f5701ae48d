/*
 * Holds one media item's metadata plus selection state, and carries it between components as
 * Parcelable or Serializable. The companion Parceler writes and reads every field in one fixed
 * sequence, and compareTo ranks beans by their date field alone.
 */
package com.telratia.koalas.bean

import android.os.Parcel
import android.os.Parcelable

import com.telratia.koalas.api.Constants

import java.io.Serializable

import kotlinx.android.parcel.Parcelize
import kotlinx.parcelize.Parceler

@Parcelize
class MediaBean(): Parcelable, Serializable, Comparable<MediaBean> {
    var url: String? = null
    var checked = false
    var enabled = true
    var numberText = ""

    var id: Long? = null
    var name: String? = null
    var duration: Long? = null
    var size: Long? = null
    var date: Long = 0
    var type: Int? = null
    var width: Int? = null
    var height: Int? = null
    var mimeType: String? = null

    var thumbnailUrl: String? = null

    /**
     * Custom Parceler: create must read fields in exactly the order write emits them, since a
     * parcel has no field names and any mismatch shifts every later value.
     */
    companion object : Parceler<MediaBean> {
        override fun MediaBean.write(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
            parcel.writeInt(if (checked) 1 else 0)
            parcel.writeInt(if (enabled) 1 else 0)
            parcel.writeString(numberText)
            // writeValue keeps nulls in the nullable boxed fields, which writeLong or writeInt
            // could not.
            parcel.writeValue(id)
            parcel.writeString(name)
            parcel.writeValue(duration)
            parcel.writeValue(size)
            parcel.writeLong(date)
            parcel.writeValue(type)
            parcel.writeValue(width)
            parcel.writeValue(height)
            parcel.writeString(mimeType)
            parcel.writeString(thumbnailUrl)
        }

        override fun create(parcel: Parcel): MediaBean {
            val loader = MediaBean::class.java.classLoader
            val bean = MediaBean()
            bean.url = parcel.readString()
            bean.checked = parcel.readInt() != 0
            bean.enabled = parcel.readInt() != 0
            // A null string read back becomes empty, keeping numberText non-null.
            bean.numberText = parcel.readString() ?: ""
            bean.id = parcel.readValue(loader) as Long?
            bean.name = parcel.readString()
            bean.duration = parcel.readValue(loader) as Long?
            bean.size = parcel.readValue(loader) as Long?
            bean.date = parcel.readLong()
            bean.type = parcel.readValue(loader) as Int?
            bean.width = parcel.readValue(loader) as Int?
            bean.height = parcel.readValue(loader) as Int?
            bean.mimeType = parcel.readString()
            bean.thumbnailUrl = parcel.readString()
            return bean
        }
    }

    /**
     * Fills only the media metadata; url, the selection flags, numberText and thumbnailUrl keep
     * their defaults.
     */
    constructor(id: Long, name: String, duration: Long, size: Long,
                date: Long, type: Int, width: Int, height: Int, mimeType: String) : this() {
        this.id = id
        this.name = name
        this.duration = duration
        this.size = size
        this.date = date
        this.type = type
        this.width = width
        this.height = height
        this.mimeType = mimeType
    }


    /**
     * Compares by date only: date 200 against 100 gives Constants.MINUS_ONE, 100 against 200 gives
     * Constants.ONE, and equal dates give Constants.ZERO whatever the other fields hold.
     */
    override fun compareTo(other: MediaBean): Int =
        if (date == other.date) {
            Constants.ZERO
        } else if (date > other.date) {
            Constants.MINUS_ONE
        } else {
            Constants.ONE
        }
}
