/*
 * Room access to the medium_free table, where rows are saved singly or in batches, replacing any
 * row that clashes on a key, and removed by free_id or all at once.
 */
package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.telratia.koalas.entity.MediumFreeEntity

@Dao
interface MediumFreeStorage {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrUpdate(free: MediumFreeEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrUpdateBatch(frees: MutableList<MediumFreeEntity>)

    @Query("SELECT * FROM medium_free")
    fun getAll(): MutableList<MediumFreeEntity>

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM medium_free WHERE free_id = :freeId")
    fun deleteByFreeId(freeId: Long?): Int

    @Query("DELETE FROM medium_free")
    fun clear()
}
