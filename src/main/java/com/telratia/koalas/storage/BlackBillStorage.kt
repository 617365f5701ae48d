/*
 * Room access to the black_bill table by user_id, where rows are written with replace-on-conflict
 * and read or deleted per user.
 */
package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.telratia.koalas.entity.BlackBillEntity

@Dao
interface BlackBillStorage {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(friend: BlackBillEntity)

    @Query("SELECT * FROM black_bill WHERE user_id = :userId")
    fun getByUserId(userId: Long?): BlackBillEntity

    /**
     * Returns how many rows were removed, zero if none matched.
     */
    @Query("DELETE FROM black_bill WHERE user_id = :userId")
    fun deleteByUserId(userId: Long?): Int
}
