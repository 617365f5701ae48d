/*
 * Holds only a non-null brand string; the data class supplies equals, hashCode and copy.
 */
package com.telratia.koalas.api.user.param

data class SPreRegisterParam(
    val brand: String     // 品牌
)
