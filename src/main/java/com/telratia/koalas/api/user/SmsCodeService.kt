/*
 * Declares the suspend SMS calls: send posts a CSmsParam and returns an untyped result, while
 * verify posts an LSmsParam and returns a nullable Boolean. Callers must therefore treat a missing
 * verify answer as a separate case from false.
 */
package com.telratia.koalas.api.user

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.user.param.CSmsParam
import com.telratia.koalas.api.user.param.LSmsParam
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * description: 短信接口
 */
interface SmsCodeService : BaseService {
    companion object {
        /**
         * Hands this interface's Class to BaseService.create to get a usable object.
         */
        fun createService(): SmsCodeService = BaseService.create(SmsCodeService::class.java)
    }

    /**
     * description: 发送短信
     */
    @POST("/api/user/sms/send")
    suspend fun send(@Body param: CSmsParam): ResultVo<Any?>

    /**
     * description: 短信校验
     */
    @POST("/api/user/sms/verify")
    suspend fun verify(@Body param: LSmsParam): ResultVo<Boolean?>
}
