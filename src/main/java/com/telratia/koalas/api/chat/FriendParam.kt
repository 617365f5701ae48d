/*
 * Request body for a friend message between two user ids.
 */
package com.telratia.koalas.api.chat

import java.io.Serializable
import java.util.Date

class FriendParam : Serializable {
    var fromId: Long? = null
    var toId: Long? = null
    var message: String? = null
    var createTime: Date? = null

    constructor()

    constructor(fromId: Long?, toId: Long?, message: String?) {
        this.fromId = fromId
        this.toId = toId
        this.message = message
        // Stamped with the device clock when the object is built, not when it is sent; the no-arg
        // form leaves it null.
        this.createTime = Date()
    }
}
