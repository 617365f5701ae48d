/*
 * Carries a friend request from one user id to another, with a message and creation time.
 */
package com.telratia.koalas.api.chat

import java.io.Serializable
import java.util.Date

class AddFriendParam : Serializable {

    var fromId: Long? = null
    var toId: Long? = null
    var message: String? = null

    var createTime: Date? = null

    constructor()

    constructor(fromId: Long?, toId: Long?, message: String) : this() {
        this.fromId = fromId
        this.toId = toId
        // Only this constructor sets createTime, to the current time; the empty constructor leaves
        // it null.
        this.message = message
        this.createTime = Date()
    }

}
