/*
 * Room access to the near_by_user table as a whole: a batch is stored with replace-on-conflict,
 * the full list is read back, and clear empties it.
 */
package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.telratia.koalas.entity.NearByUserEntity

@Dao
interface NearByUserStorage {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBatch(list: MutableList<NearByUserEntity>)

    @Query("SELECT * FROM near_by_user")
    fun getAll(): MutableList<NearByUserEntity>

    @Query("DELETE FROM near_by_user")
    fun clear()
}
