/*
 * Bundles an id, nickname text and an integer nicknameType into one immutable data value.
 */
package com.telratia.koalas.api.user.param

data class UNicknameParam(
    val id: Long,
    val nickname: String, // 昵称
    val nicknameType: Int // 昵称类型
)
