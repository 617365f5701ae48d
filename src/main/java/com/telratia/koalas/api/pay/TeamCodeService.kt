/*
 * Declares one Retrofit GET endpoint that checks an invite code, sent as an Int query parameter,
 * and returns an Int wrapped in ResultVo.
 */
package com.telratia.koalas.api.pay

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo

import retrofit2.http.GET
import retrofit2.http.Query

interface TeamCodeService: BaseService {

    //邀请码校验
    @GET("/api/pay/team/verify")
    suspend fun verifyCode(@Query("code")code: Int): ResultVo<Int>

    companion object{
        fun createService(): TeamCodeService = BaseService.create(TeamCodeService::class.java)
    }
}
