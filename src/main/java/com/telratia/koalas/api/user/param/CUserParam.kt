/*
 * Immutable data class of user fields: loginName, nickname, birthday and gender are required, the
 * rest may be null.
 */
package com.telratia.koalas.api.user.param

data class CUserParam(
    val freeId: Long?,
    val loginName: String,
    val avatar: String?,
    val width: Int?,
    val size: Long?,
    val nickname: String,
    val birthday: String,
    val gender: Int
)
