/*
 * Holds one friend row per user_id, carrying a non-null black Boolean and nullable content text.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "friend")
class FriendEntity(
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    var userId: Long?,
    var black: Boolean,
    var content: String?) {
}
