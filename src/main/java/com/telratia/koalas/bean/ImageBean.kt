/*
 * Describes one selectable image with its metadata plus selection state (checked, enabled,
 * numberText) and carries it across Android components with a hand-written Parcel layout. The
 * companion Parceler replaces generated code, so write and create must stay in the same order.
 * create first fills the metadata through the secondary constructor, then reads the three
 * selection fields.
 */
package com.telratia.koalas.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize
import kotlinx.parcelize.Parceler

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
     * New instances start unchecked, enabled and with empty numberText, and the secondary
     * constructor leaves these defaults untouched.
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

    companion object : Parceler<ImageBean> {
        override fun ImageBean.write(parcel: Parcel, flags: Int) {
            parcel.writeValue(id)
            parcel.writeString(name)
            parcel.writeValue(size)
            parcel.writeValue(date)
            parcel.writeValue(width)
            parcel.writeValue(height)
            parcel.writeString(mimeType)
            // Booleans are written as ints, 1 for true and 0 for false, and create treats any
            // nonzero value as true.
            parcel.writeInt(if (checked) 1 else 0)
            parcel.writeInt(if (enabled) 1 else 0)
            parcel.writeString(numberText)
        }

        override fun create(parcel: Parcel): ImageBean {
            val bean = ImageBean(
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readString(),
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString()
            )
            bean.checked = parcel.readInt() != 0
            bean.enabled = parcel.readInt() != 0
            // A null numberText read back becomes an empty string.
            bean.numberText = parcel.readString() ?: ""
            return bean
        }
    }
}
