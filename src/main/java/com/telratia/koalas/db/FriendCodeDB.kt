package com.telratia.koalas.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.util.ToastUtils

import com.telratia.koalas.entity.FriendCodeE
import com.telratia.koalas.storage.FriendCodeEStorage

/**
 * The local database of cached friend codes (table m_friend_code).
 * Version 1 without an exported schema, like AppDataBase.
 */
@Database(entities = [FriendCodeE::class], version = 1, exportSchema = false)
abstract class FriendCodeDB : RoomDatabase() {

    abstract fun friendCodeEStorage(): FriendCodeEStorage

    companion object {
        /**
         * Built once, when the companion is first touched, with the application context
         * (ToastUtils.context, set in MonkApplication.onCreate). No allowMainThreadQueries: every
         * caller runs off the main thread.
         */
        @JvmStatic
        val INSTANCE: FriendCodeDB = Room.databaseBuilder(ToastUtils.context, FriendCodeDB::class.java, "m_friend_code").build()
    }
}
