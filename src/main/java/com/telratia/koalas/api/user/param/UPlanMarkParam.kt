/*
 * Pairs a Long id with a non-null planMark string, immutable and compared field by field.
 */
package com.telratia.koalas.api.user.param

data class UPlanMarkParam(
    val id: Long,
    val planMark: String // 计划标签
)
