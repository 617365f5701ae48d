package com.telratia.koalas.bean

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
class ImageBean() : Parcelable, Serializable {
    var id: Long? = null
    var name: String? = null
    var size: Long? = null
    var date: Long? = null
    var width: Int? = null
    var height: Int? = null
    var mimeType: String? = null
    /**
     * Selection state is never set by the constructor. A new bean starts unchecked and enabled,
     * with an empty numberText.
     */
    var checked: Boolean = false
    var enabled: Boolean = true
    var numberText: String = ""

    constructor(
        id: Long?,
        name: String?,
        size: Long?,
        date: Long?,
        width: Int?,
        height: Int?,
        mimeType: String?
    ) : this() {
        this.id = id
        this.name = name
        this.size = size
        this.date = date
        this.width = width
        this.height = height
        this.mimeType = mimeType
    }
}
