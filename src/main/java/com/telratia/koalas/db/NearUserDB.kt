package com.telratia.koalas.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.util.ToastUtils

import com.telratia.koalas.entity.NearUserE
import com.telratia.koalas.storage.NearUserEStorage

/**
 * The local database of the cached nearby users (table m_near_user).
 * Version 1 without an exported schema, like AppDataBase.
 */
@Database(entities = [NearUserE::class], version = 1, exportSchema = false)
abstract class NearUserDB : RoomDatabase() {

    abstract fun nearUserEStorage(): NearUserEStorage

    companion object {
        /**
         * Built once, when the companion is first touched, with the application context
         * (ToastUtils.context, set in MonkApplication.onCreate). No allowMainThreadQueries: every
         * caller runs off the main thread.
         */
        @JvmStatic
        val INSTANCE: NearUserDB = Room.databaseBuilder(ToastUtils.context, NearUserDB::class.java, "m_near_user").build()
    }
}
