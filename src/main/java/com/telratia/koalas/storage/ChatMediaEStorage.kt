package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.telratia.koalas.entity.ChatMediaE

/**
 * Chat media urls in ChatMediaDB with the time they were recorded, so old uploads can be deleted
 * from the server later.
 */
@Dao
interface ChatMediaEStorage {

    /**
     * The url is the key; recording it again moves its time forward.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrUpdate(media: ChatMediaE)

    /**
     * Media recorded before timeMs.
     */
    @Query("SELECT * FROM m_chat_media WHERE time_ms < :timeMs")
    fun getMedias(timeMs: Long): MutableList<ChatMediaE>

    @Delete
    fun delBatch(vararg medias: ChatMediaE)
}
