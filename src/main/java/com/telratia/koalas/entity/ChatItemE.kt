package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 记录单机聊天事项
 */
@Entity(tableName = "m_chat_item")
data class ChatItemE(
    @ColumnInfo(name = "user_id") @PrimaryKey val userId: Long?,
    val content: String?,

    @ColumnInfo(name = "unread_number") var unreadNumber: Int = 0, // 未读消息数量
    var black: Boolean = false,
    var updateTime: Long,
) {
}
