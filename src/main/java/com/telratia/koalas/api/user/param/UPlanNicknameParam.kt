/*
 * Carries a record id with the new plan nickname to set.
 */
package com.telratia.koalas.api.user.param

data class UPlanNicknameParam(val id: Long, val planNickname: String)
