package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * @Describe 最新的好友
 */
@Entity(tableName = "newest_friend")
data class NewestFriendEntity(
    @PrimaryKey
    @ColumnInfo(name = "user_id") val userId: Long?,
    val content: String?,
    var accept: Boolean=false
)
