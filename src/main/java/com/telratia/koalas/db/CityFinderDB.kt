package com.telratia.koalas.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.util.ToastUtils

import com.telratia.koalas.entity.CityFinderE
import com.telratia.koalas.storage.CityFinderEStorage

/**
 * The local database of provinces, cities and districts (table m_city_finder).
 * Version 1 without an exported schema, like AppDataBase.
 */
@Database(entities = [CityFinderE::class], version = 1, exportSchema = false)
abstract class CityFinderDB : RoomDatabase() {

    abstract fun cityFinderEStorage(): CityFinderEStorage

    companion object {
        /**
         * Built once, when the companion is first touched, with the application context
         * (ToastUtils.context, set in MonkApplication.onCreate). allowMainThreadQueries, since some
         * callers read it on the main thread.
         */
        @JvmStatic
        val INSTANCE: CityFinderDB = Room.databaseBuilder(ToastUtils.context, CityFinderDB::class.java, "m_city_finder")
            .allowMainThreadQueries()
            .build()
    }
}
