package com.telratia.koalas.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.util.ToastUtils

import com.telratia.koalas.entity.MiniFeedE
import com.telratia.koalas.storage.MiniFeedEStorage

/**
 * The local database of the cached recommend feed (table m_mini_feed).
 * Version 1 without an exported schema, like AppDataBase.
 */
@Database(entities = [MiniFeedE::class], version = 1, exportSchema = false)
abstract class MiniFeedDB : RoomDatabase() {

    abstract fun miniFeedEStorage(): MiniFeedEStorage

    companion object {
        /**
         * Built once, when the companion is first touched, with the application context
         * (ToastUtils.context, set in MonkApplication.onCreate). No allowMainThreadQueries: every
         * caller runs off the main thread.
         */
        @JvmStatic
        val INSTANCE: MiniFeedDB = Room.databaseBuilder(ToastUtils.context, MiniFeedDB::class.java, "m_mini_feed").build()
    }
}
