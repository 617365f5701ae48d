/*
 * Room access to chat_detail message rows, which are inserted singly, counted and paged per
 * user_id, and deleted singly, per user, or all.
 */
package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.telratia.koalas.entity.ChatDetailEntity

@Dao
interface ChatDetailStorage {

    @Insert
    fun insert(entity: ChatDetailEntity): Long

    @Delete
    fun delete(chatMessage: ChatDetailEntity)

    @Query("DELETE FROM chat_detail")
    fun clear()

    @Query("DELETE FROM chat_detail WHERE user_id = :userId")
    fun deleteByUserId(userId: Long?): Int

    @Query("SELECT count(*) FROM chat_detail WHERE user_id = :userId")
    fun getCountByUserId(userId: Long?): Int

    /**
     * Without ORDER BY the page order rests on SQLite; size 20 at position 40 gives rows 41 to 60.
     */
    @Query("SELECT * FROM chat_detail WHERE user_id = :userId LIMIT :size OFFSET :position")
    fun getLimitByUserId(userId: Long?, size: Int, position: Int): MutableList<ChatDetailEntity>

}
