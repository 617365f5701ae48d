/*
 * Reports a network type paired with whether a connection exists.
 */
package com.telratia.koalas.bean

data class NetworkBean(
    val type: Int,
    val isNetwork: Boolean  //是否有网
)
