/*
 * Request body for one chat message from one user id to another. Each secondary constructor fills
 * only the fields one message kind needs: text sets message, the image form adds thumbnail,
 * original URL, dimensions and size, and the timed-media form adds duration too. Fields a
 * constructor does not set stay null.
 */
package com.telratia.koalas.api.chat

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class ChatParam : Serializable {
    var fromId: Long? = null
    var toId: Long? = null
    var message: String? = null
    /**
     * A plain Int the class never checks; the constructor chosen does not set it for you.
     */
    var type: Int? = null

    /**
     * 缩略图
     */
    var thumbnailUrl: String? = null

    /**
     * 原图
     */
    var url: String? = null

    /**
     * 宽度
     */
    var width: Int? = null

    /**
     * 高度
     */
    var height: Int? = null

    /**
     * 大小
     */
    var size: Long? = null

    /**
     * 时长
     */
    var duration: Long? = null

    /**
     * Leaves every field null so callers can set them one by one.
     */
    constructor()

    /**
     * 文本消息
     */
    constructor(fromId: Long?, toId: Long?, type: Int, message: String) {
        this.fromId = fromId
        this.toId = toId
        this.message = message
        this.type = type
    }

    /**
     * 图片消息
     */
    constructor(fromId: Long?, toId: Long?, type: Int?, thumbnailUrl: String?, url: String?, width: Int?, height: Int?, size: Long?) {
        this.fromId = fromId
        this.toId = toId
        this.type = type
        this.thumbnailUrl = thumbnailUrl
        this.url = url
        this.width = width
        this.height = height
        this.size = size
    }

    /**
     * 带时长的媒体消息
     */
    constructor(fromId: Long?, toId: Long?, type: Int?, thumbnailUrl: String?, url: String?, width: Int?, height: Int?, size: Long?, duration: Long?) {
        this.fromId = fromId
        this.toId = toId
        this.type = type
        this.thumbnailUrl = thumbnailUrl
        this.url = url
        this.width = width
        this.height = height
        this.size = size
        this.duration = duration
    }
}
