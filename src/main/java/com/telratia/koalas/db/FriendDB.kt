package com.telratia.koalas.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.util.ToastUtils

import com.telratia.koalas.entity.FriendE
import com.telratia.koalas.storage.FriendEStorage

/**
 * The local database of friends and blacklisted users (table m_friend).
 * Version 1 without an exported schema, like AppDataBase.
 */
@Database(entities = [FriendE::class], version = 1, exportSchema = false)
abstract class FriendDB : RoomDatabase() {

    abstract fun friendEStorage(): FriendEStorage

    companion object {
        /**
         * Built once, when the companion is first touched, with the application context
         * (ToastUtils.context, set in MonkApplication.onCreate). allowMainThreadQueries, since some
         * callers read it on the main thread.
         */
        @JvmStatic
        val INSTANCE: FriendDB = Room.databaseBuilder(ToastUtils.context, FriendDB::class.java, "m_friend")
            .allowMainThreadQueries()
            .build()
    }
}
