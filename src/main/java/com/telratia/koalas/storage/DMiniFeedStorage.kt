/*
 * Room access to mini_feed_recommend rows, filled in batches with replace-on-conflict, read whole
 * or by user_id, and emptied per user or fully.
 */
package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.telratia.koalas.entity.MiniFeedEntityR

@Dao
interface DMiniFeedStorage {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBatch(list: MutableList<MiniFeedEntityR>)

    /**
     * Matches the row by primary key and changes nothing if no row matches.
     */
    @Update
    fun update(friend: MiniFeedEntityR)

    @Query("SELECT * FROM mini_feed_recommend WHERE user_id = :userId")
    fun getByUserId(userId: Long?): MiniFeedEntityR

    @Query("DELETE FROM mini_feed_recommend WHERE user_id = :id")
    fun deleteByUserId(id: Long?): Int

    @Query("SELECT * FROM mini_feed_recommend")
    fun getAll() : MutableList<MiniFeedEntityR>

    @Query("DELETE FROM mini_feed_recommend")
    fun clear()
}
