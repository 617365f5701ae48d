package com.telratia.koalas.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/*
 *@Describe 推荐信息流缓存
 */
@Entity(tableName = "mini_feed_recommend")
data class MiniFeedEntityR(
    @PrimaryKey @ColumnInfo(name = "user_id")
    val userId: Long?,
    val content: String?
)
