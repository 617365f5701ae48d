/*
 * Groups id, gender, avatar type, avatar string, width and size into one immutable value.
 */
package com.telratia.koalas.api.user.param

data class UAvatarParam(
    val id: Long,
    val gender: Int, // 性别
    val avatarType: Int, // 头像类型
    val avatar: String,
    val width: Int, // 宽
    val size: Long // 尺寸
)
