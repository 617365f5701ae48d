/*
 * Immutable data class carrying one non-null mobile number string, compared by value.
 */
package com.telratia.koalas.api.user.param

data class CSmsParam(
    val mobileNum: String
)
