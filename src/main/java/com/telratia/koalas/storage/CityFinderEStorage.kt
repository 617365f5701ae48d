package com.telratia.koalas.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.telratia.koalas.entity.CityFinderE

/**
 * Provinces, cities and districts in CityFinderDB, linked by parent code.
 */
@Dao
interface CityFinderEStorage {

    /**
     * Number of stored rows; zero means the districts were never synced.
     */
    @get:Query("SELECT count(*) FROM m_city_finder")
    val count: Int

    /**
     * Only rows with level 1.
     */
    @Query("SELECT * FROM m_city_finder WHERE level = 1")
    fun queryProvinceAll(): MutableList<CityFinderE>

    @Query("SELECT * FROM m_city_finder WHERE level = :level")
    fun queryListByLevel(level: Int): MutableList<CityFinderE>

    /**
     * Direct children of the given code only.
     */
    @Query("SELECT * FROM m_city_finder WHERE parent_code = :code")
    fun queryDistrictByCode(code: String): MutableList<CityFinderE>

    /**
     * Looks a row up by its name followed by its level, e.g. a province name + "1".
     */
    @Query("SELECT * FROM m_city_finder WHERE name || level = :key")
    fun query(key: String): CityFinderE?

    @Query("DELETE FROM m_city_finder WHERE level = :level")
    fun deleteByLevel(level: Int): Int

    /**
     * Rows with existing codes are overwritten, so a batch can be reloaded.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBatch(list: List<CityFinderE>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCity(list: List<CityFinderE>)
}
