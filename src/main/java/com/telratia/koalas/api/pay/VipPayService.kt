/*
 * Declares the Retrofit endpoints for VIP payment: list the recharge types, then start a WeChat or
 * Alipay payment with a VipPayParam that carries the chosen rechargeType and the userId.
 */
package com.telratia.koalas.api.pay

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.pay.param.VipPayParam
import com.telratia.koalas.bean.mine.PayVo
import com.telratia.koalas.bean.mine.RechargeTypeVo

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * As with registration payment, the WeChat call returns a PayVo and the Alipay call returns a
 * String, so callers handle the two results differently.
 */
interface VipPayService: BaseService {

    //微信缴费
    @POST("/api/pay/wx/app_payment")
    suspend fun wxPayment(@Body param: VipPayParam): ResultVo<PayVo>

    //查询所有缴费方式
    @GET("/api/pay/recharge_type/list_all")
    suspend fun rechargeTypes(): ResultVo<List<RechargeTypeVo>>

    //支付宝支付
    @POST("/api/pay/ali/app_payment")
    suspend fun aliPayment(@Body param: VipPayParam): ResultVo<String>

    companion object{
        fun createService(): VipPayService = BaseService.create(VipPayService::class.java)
    }
}
