/*
 * Declares the app's Room database and hands out eleven storage accessors that read and write the
 * tables built from the listed entity classes. At build time, Room generates the concrete subclass
 * and the bodies of the abstract accessors. Callers reach everything through the companion's
 * single INSTANCE, which owns the database file named koalas_home. The database must be opened
 * through that instance rather than through a second builder, so that one connection pool serves
 * the whole process.
 */
package com.telratia.koalas.db

import app.util.ToastUtils

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.telratia.koalas.entity.BlackBillEntity
import com.telratia.koalas.entity.ChatDetailEntity
import com.telratia.koalas.entity.ChatItemEntity
import com.telratia.koalas.entity.CityFinderEntity
import com.telratia.koalas.entity.FriendEntity
import com.telratia.koalas.entity.MediumFreeEntity
import com.telratia.koalas.entity.MiniFeedEntityR
import com.telratia.koalas.entity.NearByUserEntity
import com.telratia.koalas.entity.NewestFriendEntity
import com.telratia.koalas.entity.RechargeTypeEntity
import com.telratia.koalas.entity.TalkMessageEntity
import com.telratia.koalas.storage.BlackBillStorage
import com.telratia.koalas.storage.ChatDetailStorage
import com.telratia.koalas.storage.ChatItemStorage
import com.telratia.koalas.storage.CityFinderStorage
import com.telratia.koalas.storage.DMiniFeedStorage
import com.telratia.koalas.storage.FriendStorage
import com.telratia.koalas.storage.MediumFreeStorage
import com.telratia.koalas.storage.NearByUserStorage
import com.telratia.koalas.storage.NewestFriendStorage
import com.telratia.koalas.storage.RechargeTypeStorage
import com.telratia.koalas.storage.TalkMessageStorage

/**
 * The version stays at 1 and no migrations are registered here, so any change to a listed entity's
 * columns needs a version bump and a migration or fallback, or Room throws when it opens a file
 * built with the old schema. Setting exportSchema to false stops Room from writing schema JSON
 * files.
 */
@Database(
    entities = [
        ChatDetailEntity::class,
        ChatItemEntity::class,
        FriendEntity::class,
        BlackBillEntity::class,
        NewestFriendEntity::class,
        MiniFeedEntityR::class,
        NearByUserEntity::class,
        TalkMessageEntity::class,
        CityFinderEntity::class,
        RechargeTypeEntity::class,
        MediumFreeEntity::class  ],
    version = 1,
    exportSchema = false
)
abstract class AppDataBase : RoomDatabase() {

    /**
     * Room supplies the body of each abstract accessor in its generated subclass.
     */
    abstract fun chatItemStorage(): ChatItemStorage

    abstract fun chatDetailStorage(): ChatDetailStorage

    abstract fun friendStorage(): FriendStorage

    abstract fun blackBillStorage(): BlackBillStorage

    abstract fun newestFriendStorage(): NewestFriendStorage

    abstract fun dMiniFeedStorage(): DMiniFeedStorage

    abstract fun nearByUserStorage(): NearByUserStorage

    abstract fun talkMessageStorage(): TalkMessageStorage

    abstract fun cityFinderStorage(): CityFinderStorage

    abstract fun rechargeTypeStorage(): RechargeTypeStorage

    abstract fun mediumFreeStorage(): MediumFreeStorage

    companion object {
        /**
         * Built once, when the companion is first touched, with the app context. No
         * allowMainThreadQueries, so Room rejects queries on the main thread.
         */
        @JvmStatic
        val INSTANCE: AppDataBase = Room.databaseBuilder(ToastUtils.context, AppDataBase::class.java, "koalas_home").build()
    }
}
