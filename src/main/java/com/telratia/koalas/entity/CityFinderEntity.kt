/*
 * Stores city_finder rows keyed by a non-null string code, each with a name, an integer level and
 * a parent_code string.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "city_finder")
data class CityFinderEntity(
    @PrimaryKey val code: String,
    val name: String,
    val level: Int,
    @ColumnInfo(name = "parent_code") val parentCode: String) {
}
