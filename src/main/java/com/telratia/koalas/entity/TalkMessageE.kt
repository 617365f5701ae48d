package com.telratia.koalas.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One cached talk message per id, stored as JSON in content; level holds the message's index in
 * the server's list, so the cache can be read back in that order.
 */
@Entity(tableName = "m_talk_message")
data class TalkMessageE(
    @PrimaryKey val id: Long?,
    val content: String?,
    val level: Int
) {
}
