package com.telratia.koalas.bean

import android.os.Parcelable

import com.telratia.koalas.api.Constants

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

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
     * Fills the media fields only; url, thumbnailUrl, checked, enabled and numberText keep their
     * defaults.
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
     * Only date is compared, so beans with equal dates rank alike whatever their other fields; a
     * larger date is ordered before a smaller one.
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
