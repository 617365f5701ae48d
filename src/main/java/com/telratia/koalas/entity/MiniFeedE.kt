/*
 * Room entity for m_mini_feed holding one immutable row per user_id with optional content and
 * level.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "m_mini_feed")
data class MiniFeedE(
    @PrimaryKey @ColumnInfo(name = "user_id") val userId: Long?,
    val content: String?,
    val level: Int?
) {
}
