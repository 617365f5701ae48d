/*
 * Stores one content string per id in Room table talk_message.
 */
package com.telratia.koalas.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "talk_message")
data class TalkMessageEntity(
    @PrimaryKey val id: Long?,
    val content: String?
)
