/*
 * Carries id, gender and current avatar plus the planned avatar with its width and size.
 */
package com.telratia.koalas.api.user.param

data class UPlanAvatarParam(
    val id: Long,
    val gender: Int, // 性别
    val avatar: String, // 头像
    val planAvatar: String,
    val planWidth: Int, // 计划头像的宽
    val planSize: Long // 计划头像的size
)
