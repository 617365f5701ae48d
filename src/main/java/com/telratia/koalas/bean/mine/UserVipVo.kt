/*
 * Carries a user's VIP time and recharge type; both stay mutable, while userId is fixed.
 */
package com.telratia.koalas.bean.mine

import android.os.Parcelable
import java.io.Serializable
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserVipVo (
        val userId: Long,
        var vipTime: Date,
        var rechargeType: Int
) : Parcelable, Serializable
