/*
 * Declares the Retrofit endpoints for paying a registration fee: fetch the fee options, start a
 * WeChat or Alipay payment for a phone number, then ask for that phone number's order status.
 * BaseService.create builds the implementation. Every call is a suspend function, so it must run
 * inside a coroutine.
 */
package com.telratia.koalas.api.pay

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.pay.param.RegisterPayParam
import com.telratia.koalas.bean.mine.PayVo
import com.telratia.koalas.bean.register.PayAnchorVo

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The two payment calls return different shapes: WeChat yields a PayVo and Alipay a plain String.
 * The status check is keyed by phone number, not by an order id, and returns a Boolean.
 */
interface RegisterPayService: BaseService {

    //微信充值
    @POST("/api/pay/wx/app_register_payment")
    suspend fun wxRegisterPayment(@Body param: RegisterPayParam): ResultVo<PayVo>

    //支付宝充值
    @POST("/api/pay/ali/app_register_payment")
    suspend fun aliRegisterPayment(@Body param: RegisterPayParam): ResultVo<String>

    //订单状态查询
    @GET("/api/pay/register/status")
    suspend fun orderStatus(@Query("phoneNum")phoneNum: String): ResultVo<Boolean>

    //获取注册缴费价格
    @GET("/api/pay/anchor/all")
    suspend fun registerPayAnchor(): ResultVo<PayAnchorVo>


    companion object{
        fun createService(): RegisterPayService = BaseService.create(RegisterPayService::class.java)
    }
}
