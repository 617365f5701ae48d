/*
 * Immutable data class holding a nullable userId and friendId, compared by value.
 */
package com.telratia.koalas.api.user.param

data class CBlackParam(
    val userId: Long?,
    val friendId: Long?
)
