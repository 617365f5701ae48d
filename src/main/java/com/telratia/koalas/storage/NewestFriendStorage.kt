/*
 * Room access to newest_friend rows, which are inserted with replace-on-conflict, found by
 * user_id, rewritten through updateAccept, and removed by entity, by user_id or all at once.
 */
package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.telratia.koalas.entity.NewestFriendEntity

@Dao
interface NewestFriendStorage {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(newestFriend: NewestFriendEntity)

    /**
     * Despite its name this writes every column of the row matched by primary key.
     */
    @Update
    fun updateAccept(newestFriend: NewestFriendEntity)

    @Query("SELECT * FROM newest_friend WHERE user_id = :userId")
    fun getByUserId(userId: Long?): NewestFriendEntity

    @Query("DELETE FROM newest_friend WHERE user_id = :userId")
    fun deleteByUserId(userId: Long?): Int

    @Delete
    fun delete(newestFriend: NewestFriendEntity)

    @Query("SELECT * FROM newest_friend")
    fun getAll(): MutableList<NewestFriendEntity>

    @Query("DELETE FROM newest_friend")
    fun clear()
}
