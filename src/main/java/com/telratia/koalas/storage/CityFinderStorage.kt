/*
 * Room access to a city_finder table shaped as a tree, where level 1 rows form the top tier and
 * other rows name their parent through parent_code; batches are stored with replace-on-conflict.
 */
package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.telratia.koalas.entity.CityFinderEntity

@Dao
interface CityFinderStorage {
    @Query("SELECT * FROM city_finder WHERE level = 1")
    fun queryProvinceAll(): MutableList<CityFinderEntity>

    @Query("SELECT * FROM city_finder WHERE parent_code = :code")
    fun queryDistrictByCode(code: String): MutableList<CityFinderEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBatch(list: MutableList<CityFinderEntity>)
}
