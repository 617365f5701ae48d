/*
 * Declares the suspend HTTP calls for a user's location count, mirroring the join-count calls. A
 * CLocationParam with userId, dateMark and times is posted to save or update a count. The count is
 * read back per userId as a nullable TimesVo inside ResultVo.
 */
package com.telratia.koalas.api.times

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.times.param.CLocationParam
import com.telratia.koalas.bean.common.TimesVo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * description: 定位次数相关
 */
interface LocationTimesService : BaseService {
    companion object {
        /**
         * Passes this interface's Class to BaseService.create to obtain the caller-facing object.
         */
        fun createService(): LocationTimesService = BaseService.create(LocationTimesService::class.java)
    }

    /**
     * description: 保存或者更新
     */
    @POST("/api/times/location/save_or_update")
    suspend fun saveOrUpdate(@Body param: CLocationParam): ResultVo<Any>

    /**
     * description: 获取
     */
    @GET("/api/times/location/query_by_user_id")
    suspend fun queryByUserId(@Query("userId") userId: Long): ResultVo<TimesVo?>
}
