package com.telratia.koalas.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.util.ToastUtils

import com.telratia.koalas.entity.NewestFriendE
import com.telratia.koalas.storage.NewestFriendEStorage

/**
 * The local database of received friend requests (table m_newest_friend).
 * Version 1 without an exported schema, like AppDataBase.
 */
@Database(entities = [NewestFriendE::class], version = 1, exportSchema = false)
abstract class NewestFriendDB : RoomDatabase() {

    abstract fun newestFriendEStorage(): NewestFriendEStorage

    companion object {
        /**
         * Built once, when the companion is first touched, with the application context
         * (ToastUtils.context, set in MonkApplication.onCreate). No allowMainThreadQueries: every
         * caller runs off the main thread.
         */
        @JvmStatic
        val INSTANCE: NewestFriendDB = Room.databaseBuilder(ToastUtils.context, NewestFriendDB::class.java, "m_newest_friend").build()
    }
}
