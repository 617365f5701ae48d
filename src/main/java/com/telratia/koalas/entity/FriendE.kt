/*
 * Room entity for m_friend keyed by user_id, with a non-null black flag and optional content.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "m_friend")
class FriendE(
    @PrimaryKey @ColumnInfo(name = "user_id")
    var userId: Long?,
    var black: Boolean,
    var content: String?
) {
}
