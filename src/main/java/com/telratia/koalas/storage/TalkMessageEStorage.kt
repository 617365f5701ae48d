package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.telratia.koalas.entity.TalkMessageE

/**
 * The cached talk messages in TalkMessageDB, read back in server order.
 */
@Dao
interface TalkMessageEStorage {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBatch(list: List<TalkMessageE>)

    /**
     * Replaces the whole cache with list: the old rows are cleared, then the new ones inserted.
     */
    @Transaction
    fun saveAll(list: List<TalkMessageE>) {
        clear()
        insertBatch(list)
    }

    /**
     * Rewrites the JSON of one message, keeping its place in the list.
     */
    @Query("UPDATE m_talk_message SET content = :content WHERE id = :id")
    fun update(id: Long, content: String): Int

    /**
     * Returns the number deleted, zero when no id matches or id is null.
     */
    @Query("DELETE FROM m_talk_message WHERE id = :id")
    fun deleteById(id: Long?): Int

    /**
     * Ordered by level, the index each message had in the server's list.
     */
    @Query("SELECT * FROM m_talk_message ORDER BY level ASC")
    fun getAll(): MutableList<TalkMessageE>

    @Query("DELETE FROM m_talk_message")
    fun clear()
}
