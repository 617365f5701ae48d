package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.telratia.koalas.entity.ChatDetailE

/**
 * Chat messages of ChatDetailDB, one row per chat id, each holding the message as JSON.
 */
@Dao
interface ChatDetailEStorage {

    /**
     * The chat id is the key, so saving a message again (new status, urls) replaces its row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrUpdate(chatDetail: ChatDetailE)

    /**
     * The message with the highest chat id, or null when the user has none.
     */
    @Query("SELECT * FROM m_chat_detail WHERE user_id = :userId ORDER BY chat_id DESC LIMIT 1")
    fun getLastByUserId(userId: Long?): ChatDetailE?

    @Query("DELETE FROM m_chat_detail WHERE user_id = :userId")
    fun deleteByUserId(userId: Long?): Int

    @Query("SELECT count(*) FROM m_chat_detail WHERE user_id = :userId")
    fun getCountByUserId(userId: Long?): Int

    /**
     * Chat ids are integer keys, so rows come in chat id order; size 20, position 40 yields rows
     * 41-60.
     */
    @Query("SELECT * FROM m_chat_detail WHERE user_id = :userId LIMIT :size OFFSET :position")
    fun getLimitByUserId(userId: Long?, size: Int, position: Int): MutableList<ChatDetailE>
}
