/*
 * Stores content strings in Room table near_by_user; Room generates the id on insert when it is
 * null.
 */
package com.telratia.koalas.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "near_by_user")
data class NearByUserEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long?,
    val content: String?
)
