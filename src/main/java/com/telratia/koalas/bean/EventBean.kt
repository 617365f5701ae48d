/*
 * Wraps a payload of any type with an integer event type.
 */
package com.telratia.koalas.bean

data class EventBean<T>(val type: Int, val data: T)
