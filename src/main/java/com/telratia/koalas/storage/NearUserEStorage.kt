package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.telratia.koalas.entity.NearUserE

/**
 * The cached nearby users in NearUserDB, read back in server order.
 */
@Dao
interface NearUserEStorage {

    /**
     * Rows with a null id get the next id from SQLite.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBatch(list: List<NearUserE>)

    /**
     * Replaces the whole cache with list: the old rows are cleared, then the new ones inserted.
     */
    @Transaction
    fun saveNearUser(list: List<NearUserE>) {
        clear()
        insertBatch(list)
    }

    /**
     * Ordered by level, the index each user had in the server's list.
     */
    @Query("SELECT * FROM m_near_user ORDER BY level ASC")
    fun getAll(): MutableList<NearUserE>

    @Query("DELETE FROM m_near_user")
    fun clear()
}
