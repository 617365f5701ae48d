/*
 * Posts a first-location payload from a coroutine and returns an untyped ResultVo. The param
 * object becomes the request body, and callers get the client from createService.
 */
package com.telratia.koalas.api.location

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.location.param.FirstLocationParam
import retrofit2.http.Body
import retrofit2.http.POST

interface FirstLocationService : BaseService {

    @POST("/api/location/first/save_or_update")
    suspend fun saveOrUpdate(@Body param: FirstLocationParam): ResultVo<Any>

    companion object {
        fun createService(): FirstLocationService =
            BaseService.create(FirstLocationService::class.java)
    }
}
