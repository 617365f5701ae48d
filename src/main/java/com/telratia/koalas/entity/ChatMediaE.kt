/*
 * Room entity for m_chat_media where each URL, as primary key, maps to one time_ms value.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "m_chat_media")
data class ChatMediaE(
    @PrimaryKey @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "time_ms") val timeMs: Long
) {
}
