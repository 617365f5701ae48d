package com.telratia.koalas.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.util.ToastUtils

import com.telratia.koalas.entity.ChatMediaE
import com.telratia.koalas.storage.ChatMediaEStorage

/**
 * The local database of uploaded chat media urls (table m_chat_media).
 * Version 1 without an exported schema, like AppDataBase.
 */
@Database(entities = [ChatMediaE::class], version = 1, exportSchema = false)
abstract class ChatMediaDB : RoomDatabase() {

    abstract fun chatMediaEStorage(): ChatMediaEStorage

    companion object {
        /**
         * Built once, when the companion is first touched, with the application context
         * (ToastUtils.context, set in MonkApplication.onCreate). No allowMainThreadQueries: every
         * caller runs off the main thread.
         */
        @JvmStatic
        val INSTANCE: ChatMediaDB = Room.databaseBuilder(ToastUtils.context, ChatMediaDB::class.java, "m_chat_media").build()
    }
}
