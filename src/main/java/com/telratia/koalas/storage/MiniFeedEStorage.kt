package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.telratia.koalas.entity.MiniFeedE

/**
 * The cached recommend feed in MiniFeedDB, one row per author, read back in server order.
 */
@Dao
interface MiniFeedEStorage {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBatch(list: List<MiniFeedE>)

    /**
     * Replaces the whole cache with list: the old rows are cleared, then the new ones inserted.
     */
    @Transaction
    fun saveAndClear(list: List<MiniFeedE>) {
        clear()
        insertBatch(list)
    }

    /**
     * Ordered by level, the index each feed had in the server's list.
     */
    @Query("SELECT * FROM m_mini_feed ORDER BY level ASC")
    fun getAll(): MutableList<MiniFeedE>

    @Query("DELETE FROM m_mini_feed WHERE user_id = :userId")
    fun deleteByUserId(userId: Long?): Int

    @Query("DELETE FROM m_mini_feed")
    fun clear()
}
