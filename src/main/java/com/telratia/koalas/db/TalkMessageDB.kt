package com.telratia.koalas.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.util.ToastUtils

import com.telratia.koalas.entity.TalkMessageE
import com.telratia.koalas.storage.TalkMessageEStorage

/**
 * The local database of the cached talk messages (table m_talk_message).
 * Version 1 without an exported schema, like AppDataBase.
 */
@Database(entities = [TalkMessageE::class], version = 1, exportSchema = false)
abstract class TalkMessageDB : RoomDatabase() {

    abstract fun talkMessageEStorage(): TalkMessageEStorage

    companion object {
        /**
         * Built once, when the companion is first touched, with the application context
         * (ToastUtils.context, set in MonkApplication.onCreate). No allowMainThreadQueries: every
         * caller runs off the main thread.
         */
        @JvmStatic
        val INSTANCE: TalkMessageDB = Room.databaseBuilder(ToastUtils.context, TalkMessageDB::class.java, "m_talk_message").build()
    }
}
