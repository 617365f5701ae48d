/*
 * Room entity for table m_chat_detail: each row, keyed by chat_id, holds a user_id and its content
 * text.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "m_chat_detail")
data class ChatDetailE(

    /**
     * 聊天id
     * 主键。长整数
     */
    @PrimaryKey @ColumnInfo(name = "chat_id")
    val chatId: Long?,

    /**
     * 用户编号
     */
    @ColumnInfo(name = "user_id")
    var userId: Long?,

    var content: String?
) {
}
