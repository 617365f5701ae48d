package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.telratia.koalas.entity.ChatItemE

/**
 * Rows of the chat list in ChatItemDB, one per user.
 */
@Dao
interface ChatItemEStorage {

    /**
     * Replaces any row with the same user, so one call both saves and updates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrUpdate(chatItem: ChatItemE)

    @Query("SELECT * FROM m_chat_item WHERE user_id = :userId")
    fun getByUserId(userId: Long?): ChatItemE?

    /**
     * Rows of blacklisted users are left out; oldest update first, newest last.
     */
    @Query("SELECT * FROM m_chat_item WHERE black = 0 order by updateTime asc")
    fun getAll(): MutableList<ChatItemE>

    @Query("DELETE FROM m_chat_item WHERE user_id = :userId")
    fun deleteByUserId(userId: Long?): Int
}
