/*
 * Defines the Room row for table medium_free: a media URL, its thumbnail URL and an integer
 * content type, keyed by free_id.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "medium_free")
data class MediumFreeEntity(
    @PrimaryKey @ColumnInfo(name = "free_id")
    val freeId: Long?,
    val url: String?,
    @ColumnInfo(name = "thumbnail_url")
    val thumbnailUrl: String?,
    @ColumnInfo(name = "content_type")
    var contentType: Int?)
