/*
 * Room access to the friend table, where each row's black column, 1 or 0, splits rows into two
 * lists; rows are written singly or in bulk with replace-on-conflict, updated, and deleted by
 * entity, by user_id or all at once.
 */
package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.telratia.koalas.entity.FriendEntity

@Dao
interface FriendStorage {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(friend: FriendEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<FriendEntity>)

    @Update
    fun update(friend: FriendEntity)

    @Query("SELECT * FROM friend WHERE user_id = :userId")
    fun getByUserId(userId: Long?): FriendEntity

    @Delete
    fun delete(friend: FriendEntity)

    @Query("DELETE FROM friend WHERE user_id = :userId")
    fun deleteByUserId(userId: Long?): Int

    @Query("SELECT * FROM friend WHERE black = 1")
    fun getBlackAll(): MutableList<FriendEntity>

    /**
     * Rows whose black is neither 0 nor 1, or is null, appear in neither list.
     */
    @Query("SELECT * FROM friend WHERE black = 0")
    fun getFriendAll(): MutableList<FriendEntity>

    @Query("DELETE FROM friend")
    fun clear()
}
