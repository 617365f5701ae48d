/*
 * Request body for payment calls, naming a recharge type and a user id.
 */
package com.telratia.koalas.api.pay.param

data class PayParam(
    val rechargeType: Int,
    val userId: Long
)
