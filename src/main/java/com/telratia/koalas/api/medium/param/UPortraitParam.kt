/*
 * Holds portrait update parameters, where freeId is nullable but path and loginName are not.
 */
package com.telratia.koalas.api.medium.param

data class UPortraitParam(
    val freeId: Long?,
    val path: String,
    val loginName: String
)
