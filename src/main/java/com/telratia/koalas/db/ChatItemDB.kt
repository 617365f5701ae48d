package com.telratia.koalas.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.util.ToastUtils

import com.telratia.koalas.entity.ChatItemE
import com.telratia.koalas.storage.ChatItemEStorage

/**
 * The local database of the chat list (table m_chat_item).
 * Version 1 without an exported schema, like AppDataBase.
 */
@Database(entities = [ChatItemE::class], version = 1, exportSchema = false)
abstract class ChatItemDB : RoomDatabase() {

    abstract fun chatItemEStorage(): ChatItemEStorage

    companion object {
        /**
         * Built once, when the companion is first touched, with the application context
         * (ToastUtils.context, set in MonkApplication.onCreate). allowMainThreadQueries, since some
         * callers read it on the main thread.
         */
        @JvmStatic
        val INSTANCE: ChatItemDB = Room.databaseBuilder(ToastUtils.context, ChatItemDB::class.java, "m_chat_item")
            .allowMainThreadQueries()
            .build()
    }
}
