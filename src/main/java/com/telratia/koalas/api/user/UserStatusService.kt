/*
 * Declares three suspend POSTs that report the splash state, a pre-registration payment step and
 * the user's gender. Each sends its parameter object as the body. They declare no return type, so
 * no ResultVo reaches the caller and any response body is dropped. A failed request can only
 * surface as a thrown exception, which callers must catch.
 */
package com.telratia.koalas.api.user

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.user.param.SGenderParam
import com.telratia.koalas.api.user.param.SPreRegisterParam
import com.telratia.koalas.api.user.param.SSplashParam
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * description: 用户状态服务相关
 */
interface UserStatusService : BaseService {
    companion object {
        /**
         * Obtains the object through BaseService.create, keyed by this interface's Class.
         */
        fun createService(): UserStatusService = BaseService.create(UserStatusService::class.java)
    }

    /**
     * description: 上报开屏状态
     */
    @POST("/api/status/user/splash")
    suspend fun splash(@Body param: SSplashParam)

    /**
     * description: 注册预支付
     */
    @POST("/api/status/pay/register_pre")
    suspend fun preRegister(@Body param: SPreRegisterParam)


    /**
     * description: 服务端记录用户的性别
     */
    @POST("/api/status/user/gender")
    suspend fun gender(@Body param: SGenderParam)
}
