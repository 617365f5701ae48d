/*
 * Room entity for m_friend_code storing one code per user_id plus create and update times.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Plain class rather than data class, so instances compare by reference.
 */
@Entity(tableName = "m_friend_code")
class FriendCodeE(
    @PrimaryKey @ColumnInfo(name = "user_id")
    var userId: Long?,
    var code: String?,
    @ColumnInfo(name = "create_time")
    var createTime: Long?,
    @ColumnInfo(name = "update_time")
    var updateTime: Long?,
){
}
