/*
 * Room access to the talk_message table, filled in batches with replace-on-conflict, read whole,
 * updated per row by primary key, and deleted by id or fully.
 */
package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.telratia.koalas.entity.TalkMessageEntity

@Dao
interface TalkMessageStorage {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBatch(list: MutableList<TalkMessageEntity>)

    @Update
    fun update(talk: TalkMessageEntity)

    /**
     * Returns how many rows matched, 0 if none.
     */
    @Query("DELETE FROM talk_message WHERE id = :id")
    fun deleteById(id: Long?): Int

    @Query("SELECT * FROM talk_message")
    fun getAll(): MutableList<TalkMessageEntity>

    @Query("DELETE FROM talk_message")
    fun clear()
}
