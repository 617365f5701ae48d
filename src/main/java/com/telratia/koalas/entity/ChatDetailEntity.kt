/*
 * Holds chat_detail rows, each pairing a user_id with content, with several rows allowed per user.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_detail")
class ChatDetailEntity(
    @ColumnInfo(name = "user_id")
    var userId: Long?,
    var content: String?) {
    /**
     * Left null before insert so that SQLite assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
}
