/*
 * Room access to chat_item rows, which are saved with replace-on-conflict, looked up or deleted by
 * user_id, and listed by updateTime.
 */
package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.telratia.koalas.entity.ChatItemEntity

@Dao
interface ChatItemStorage {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrUpdate(newest: ChatItemEntity)

    @Delete
    fun delete(newest: ChatItemEntity)

    /**
     * Ascending, so the most recently updated item comes last in the list.
     */
    @Query("SELECT * FROM chat_item order by updateTime asc")
    fun getAll(): MutableList<ChatItemEntity>

    @Query("DELETE FROM chat_item WHERE user_id = :userId")
    fun deleteByUserId(userId: Long?): Int

    @Query("SELECT * FROM chat_item WHERE user_id = :userId")
    fun getByUserId(userId: Long?): ChatItemEntity


}
