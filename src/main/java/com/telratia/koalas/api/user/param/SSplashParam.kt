/*
 * Immutable holder for a single brand string, compared by value as a data class.
 */
package com.telratia.koalas.api.user.param

data class SSplashParam(
    val brand: String
)
