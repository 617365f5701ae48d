/*
 * Room entity for m_near_user; passing a null id lets Room generate the key on insert.
 */
package com.telratia.koalas.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "m_near_user")
data class NearUserE(
    @PrimaryKey(autoGenerate = true) val id: Long?,
    val content: String?,
    val level: Int,
) {
}
