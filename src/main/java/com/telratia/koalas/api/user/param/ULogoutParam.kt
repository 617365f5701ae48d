/*
 * Wraps a single Long id, so two instances are equal exactly when their ids match.
 */
package com.telratia.koalas.api.user.param

data class ULogoutParam(
    val id: Long
)
