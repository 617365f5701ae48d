package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.telratia.koalas.entity.NewestFriendE

/**
 * Friend requests received, in NewestFriendDB, one row per requesting user.
 */
@Dao
interface NewestFriendEStorage {

    /**
     * A newer request from the same user replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(newestFriend: NewestFriendE)

    /**
     * Writes every column of the row matched by user id, not only the accept state.
     */
    @Update
    fun update(newestFriend: NewestFriendE)

    /**
     * Saves the accept state of a stored request; a null request (no row) writes nothing.
     */
    fun updateAccept(newestFriend: NewestFriendE?) {
        newestFriend?.let { update(it) }
    }

    @Query("SELECT * FROM m_newest_friend WHERE user_id = :userId")
    fun getByUserId(userId: Long?): NewestFriendE?

    @Query("DELETE FROM m_newest_friend WHERE user_id = :userId")
    fun deleteByUserId(userId: Long?): Int

    @Query("SELECT * FROM m_newest_friend")
    fun getAll(): MutableList<NewestFriendE>
}
