/*
 * Declares one Retrofit GET endpoint that looks up a user's VIP record by userId.
 */
package com.telratia.koalas.api.pay

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.mine.UserVipVo

import retrofit2.http.GET
import retrofit2.http.Query

interface UserVipService: BaseService {

    //查询用户vip
    @GET("/api/pay/vip/query_by_user_id")
    suspend fun queryUserVip(@Query("userId")userId: Long?): ResultVo<UserVipVo>


    companion object{
        fun createService(): UserVipService = BaseService.create(UserVipService::class.java)
    }
}
