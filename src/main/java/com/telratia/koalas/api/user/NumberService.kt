/*
 * Declares two suspend POSTs that fetch a phone number, both taking the same LNumberParam body and
 * yielding a nullable String inside ResultVo. They differ only in endpoint path, so switching
 * between them needs no change to the request or to result handling.
 */
package com.telratia.koalas.api.user

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.user.param.LNumberParam
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * description: 查看电话号码
 */
interface NumberService : BaseService {

    companion object {
        /**
         * Obtains the object from BaseService.create using this interface's Class.
         */
        fun createService(): NumberService = BaseService.create(NumberService::class.java)
    }

    /**
     * description: 查看电话号码
     */
    @POST("/api/user/number/look")
    suspend fun getPhoneNumber(@Body params: LNumberParam): ResultVo<String?>

    /**
     * description: 查看电话号码 V2
     */
    @POST("/api/user/number/look_v2")
    suspend fun getPhoneNumberV2(@Body params: LNumberParam): ResultVo<String?>
}
