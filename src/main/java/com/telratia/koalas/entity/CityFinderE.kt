/*
 * Room entity for m_city_finder rows keyed by a string code, each carrying a name, level and
 * parent_code.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "m_city_finder")
data class CityFinderE(
    @PrimaryKey val code: String,
    val name: String,
    val level: Int,
    @ColumnInfo(name = "parent_code") val parentCode: String,
){
}
