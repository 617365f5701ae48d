/*
 * Room access to the recharge_type table, stored in batches and read whole; since replace only
 * overwrites clashing rows, stale ones stay unless clear runs first.
 */
package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.telratia.koalas.entity.RechargeTypeEntity

@Dao
interface RechargeTypeStorage {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBatch(list: MutableList<RechargeTypeEntity>)

    @Query("DELETE FROM recharge_type")
    fun clear()

    @Query("SELECT * FROM recharge_type")
    fun queryAll(): MutableList<RechargeTypeEntity>
}
