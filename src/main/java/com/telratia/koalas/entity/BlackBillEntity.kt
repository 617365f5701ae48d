/*
 * Stores one black_bill row per user_id, keyed on that id, with nullable text content.
 */
package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "black_bill")
data class BlackBillEntity(
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    val userId: Long?,
    val content: String?) {
}
