/*
 * Keeps one chat_item row per user_id, with content, an unread_number count that defaults to 0 in
 * Kotlin, and an updateTime Long.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_item")
data class ChatItemEntity(
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    val userId: Long?,
    val content: String?,
    @ColumnInfo(name = "unread_number")
    var unreadNumber: Int = 0,
    var updateTime: Long) {
}
