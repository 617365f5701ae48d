/*
 * Describes one chat media item and moves it between Android components through a hand-written
 * Parcel layout, with Java serialization also declared. The companion Parceler replaces the
 * generated code, so write and create must keep the same field order and kinds. compareTo orders
 * items by date alone.
 */
package com.telratia.koalas.bean

import android.os.Parcel
import android.os.Parcelable

import com.telratia.koalas.api.Constants

import java.io.Serializable

import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Parcelize
class ChatMediaBean() : Parcelable, Serializable,Comparable<ChatMediaBean> {
    var id: Long = 0L
    var name: String = ""
    var mimeType: String? = null
    var duration: Long? = null
    var size: Long? = null
    var date: Long = 0
    var type: Int? = null
    var width: Int? = null
    var height: Int? = null

    constructor(
        id: Long,
        name: String,
        mimeType: String,
        duration: Long,
        size: Long,
        date: Long,
        type: Int,
        width: Int,
        height: Int
    ) : this() {
        this.id = id
        this.name = name
        this.mimeType = mimeType
        this.size = size
        this.date = date
        this.type = type
        this.duration = duration
        this.width = width
        this.height = height
    }
    /**
     * Compares only date, returning Constants.ZERO for equal dates, Constants.MINUS_ONE when this
     * date is larger and Constants.ONE otherwise. For example, dates 200 against 100 give
     * MINUS_ONE, so the resulting sort direction follows those constants' signs.
     */
    override fun compareTo(other: ChatMediaBean): Int {
        val selfTime=this.date
        val otherTime=other.date
        return when{
            selfTime == otherTime -> Constants.ZERO
            selfTime > otherTime -> Constants.MINUS_ONE
            else -> Constants.ONE
        }
    }

    companion object : Parceler<ChatMediaBean> {
        override fun ChatMediaBean.write(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(name)
            parcel.writeString(mimeType)
            // Nullable fields go through writeValue so a null survives the round trip, and
            // readValue returns them boxed for the casts in create.
            parcel.writeValue(duration)
            parcel.writeValue(size)
            parcel.writeLong(date)
            parcel.writeValue(type)
            parcel.writeValue(width)
            parcel.writeValue(height)
        }

        override fun create(parcel: Parcel): ChatMediaBean = ChatMediaBean().apply {
            val loader = ChatMediaBean::class.java.classLoader
            id = parcel.readLong()
            // A null name read back becomes an empty string, matching the non-null field.
            name = parcel.readString() ?: ""
            mimeType = parcel.readString()
            duration = parcel.readValue(loader) as Long?
            size = parcel.readValue(loader) as Long?
            date = parcel.readLong()
            type = parcel.readValue(loader) as Int?
            width = parcel.readValue(loader) as Int?
            height = parcel.readValue(loader) as Int?
        }
    }
}
