/*
 * Room entity for m_newest_friend keyed by user_id; accept starts false and is the only mutable
 * field.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "m_newest_friend")
data class NewestFriendE(
    @PrimaryKey @ColumnInfo(name = "user_id") val userId: Long?,
    val content: String?,
    var accept: Boolean = false
){
}
