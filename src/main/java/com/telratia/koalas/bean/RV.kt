/*
 * Wraps a status flag, an integer code and optional typed data.
 */
package com.telratia.koalas.bean

data class RV<T>(
    val status: Boolean,
    val code: Int,
    val data: T?
)
