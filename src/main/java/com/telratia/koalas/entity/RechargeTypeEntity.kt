package com.telratia.koalas.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * @Describe 充值类型
 */
@Entity(tableName = "recharge_type")
data class RechargeTypeEntity(
    @PrimaryKey val id: Int?,
    val content: String?
)
