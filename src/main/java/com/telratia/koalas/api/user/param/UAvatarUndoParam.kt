/*
 * Couples a Long id with a non-null planAvatar string, immutable and compared by value.
 */
package com.telratia.koalas.api.user.param

data class UAvatarUndoParam(
    val id: Long,
    val planAvatar: String
)
