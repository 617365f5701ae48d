package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.telratia.koalas.entity.FriendE

/**
 * Friends and blacklisted users in FriendDB, one row per user id.
 */
@Dao
interface FriendEStorage {

    /**
     * Number of stored friends, blacklisted ones included.
     */
    @get:Query("SELECT count(*) FROM m_friend")
    val count: Int

    /**
     * Friends that are not blacklisted.
     */
    @get:Query("SELECT * FROM m_friend WHERE black = 0")
    val friendAll: MutableList<FriendE>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(friend: FriendE)

    /**
     * Replaces existing rows by key; an empty list writes nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<FriendE>)

    /**
     * Matches by user id; with no stored row nothing changes.
     */
    @Update
    fun update(friendE: FriendE)

    @Query("SELECT * FROM m_friend WHERE user_id = :userId")
    fun getByUserId(userId: Long?): FriendE?

    @Query("DELETE FROM m_friend WHERE user_id = :userId")
    fun deleteByUserId(userId: Long?): Int

    @Query("SELECT * FROM m_friend WHERE black = 1")
    fun getBlackAll(): MutableList<FriendE>

    @Query("DELETE FROM m_friend")
    fun clear()
}
