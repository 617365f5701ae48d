package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.telratia.koalas.entity.FriendCodeE

/**
 * The cached friend code of each user in FriendCodeDB.
 */
@Dao
interface FriendCodeEStorage {

    /**
     * A newer code for the same user replaces the cached one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(friendCode: FriendCodeE)

    @Query("SELECT * FROM m_friend_code WHERE user_id = :userId")
    fun getByUserId(userId: Long?): FriendCodeE?
}
