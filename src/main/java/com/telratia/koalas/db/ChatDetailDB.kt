package com.telratia.koalas.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.util.ToastUtils

import com.telratia.koalas.entity.ChatDetailE
import com.telratia.koalas.storage.ChatDetailEStorage

/**
 * The local database of chat messages (table m_chat_detail).
 * Version 1 without an exported schema, like AppDataBase.
 */
@Database(entities = [ChatDetailE::class], version = 1, exportSchema = false)
abstract class ChatDetailDB : RoomDatabase() {

    abstract fun chatDetailEStorage(): ChatDetailEStorage

    companion object {
        /**
         * Built once, when the companion is first touched, with the application context
         * (ToastUtils.context, set in MonkApplication.onCreate). allowMainThreadQueries, since some
         * callers read it on the main thread.
         */
        @JvmStatic
        val INSTANCE: ChatDetailDB = Room.databaseBuilder(ToastUtils.context, ChatDetailDB::class.java, "m_chat_detail")
            .allowMainThreadQueries()
            .build()
    }
}
