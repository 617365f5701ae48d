/*
 * Carries a photo entry's type tag and optional metadata; one constructor sets only the type, the
 * other only the metadata, leaving type at 0.
 */
package com.telratia.koalas.bean

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
class MultiPhotoBean(): Parcelable, Serializable {
    var url: String? = null
    var type: Int = 0

    var id: Long? = null
    var name: String? = null
    var size: Long? = null
    var date: Long? = null
    var width: Int? = null
    var height: Int? = null
    var mimeType: String? = null

    /**
     * Sets only the type; every metadata field stays null.
     */
    constructor(type: Int) : this() {
        this.type = type
    }

    constructor(id: Long?, name: String?, size: Long?, date: Long?,
                width: Int?, height: Int?, mimeType: String?) : this() {
        this.id = id
        this.name = name
        this.size = size
        this.date = date
        this.width = width
        this.height = height
        this.mimeType = mimeType
    }

}
