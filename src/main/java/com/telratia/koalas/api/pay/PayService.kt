/*
 * Declares Retrofit suspend calls for listing recharge types and starting wx or ali app payments,
 * each wrapped in a ResultVo. Both payment calls send a PayParam as the request body.
 */
package com.telratia.koalas.api.pay

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.pay.param.PayParam
import com.telratia.koalas.bean.mine.PayVo
import com.telratia.koalas.bean.mine.RechargeTypeVo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PayService : BaseService {

    @GET("/api/pay/recharge_type/list_all")
    suspend fun rechargeTypes(): ResultVo<List<RechargeTypeVo>>

    @POST("/api/pay/wx/app_payment")
    suspend fun wxPayment(@Body param: PayParam): ResultVo<PayVo>

    /**
     * Unlike wxPayment, this returns a plain String as its data rather than a PayVo.
     */
    @POST("/api/pay/ali/app_payment")
    suspend fun aliPayment(@Body param: PayParam): ResultVo<String>

    companion object {
        // Builds the implementation from the Retrofit object that BaseService.baseCreate returns.
        fun createService(): PayService {
            return BaseService.baseCreate().create(PayService::class.java)
        }
    }
}
