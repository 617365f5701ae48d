package com.telratia.koalas.bean.register

import android.os.Parcelable
import java.io.Serializable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * 主播注册页面的Vo
 */
@Parcelize
data class PayAnchorVo(
    /**
     * 支付类型
     */
    val type: Int,
    /**
     * 是否开启邀请活动
     */
    val enabled: Boolean,
    /**
     * 主播注册时费用
     */
    val registerAmount: BigDecimal,
    /**
     * 主播邀请奖励费用
     */
    val inviteAmount: BigDecimal,
    val costPrice: BigDecimal,
    val looses: List<String>
) : Parcelable, Serializable
