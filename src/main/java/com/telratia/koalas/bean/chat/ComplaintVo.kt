/*
 * Wraps an untyped data payload with a nullable type code; the no-argument constructor leaves both
 * null.
 */
package com.telratia.koalas.bean.chat

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
class ComplaintVo() : Parcelable, Serializable {

    var data: Any? = null
    var type: Int? = null

    constructor(
        data: Any?,
        type: Int?,

        ) : this() {
        this.data = data
        this.type = type
    }

}
