/*
 * Immutable data class with a nullable userId and friendId, the same shape as CBlackParam.
 */
package com.telratia.koalas.api.user.param

data class DBlackParam(
    val userId: Long?,
    val friendId: Long?
)
