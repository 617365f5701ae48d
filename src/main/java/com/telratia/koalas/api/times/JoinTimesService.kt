/*
 * Declares the suspend HTTP calls for a user's join count, each answering inside ResultVo.
 * saveOrUpdate posts a CJoinParam carrying userId, a dateMark string and an Int times.
 * queryByUserId reads the count back as a nullable TimesVo, so a user with no record must be
 * handled. getSingleJoinTimes sends userId, name and licence as query parameters and returns an
 * untyped payload.
 */
package com.telratia.koalas.api.times

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.times.param.CJoinParam
import com.telratia.koalas.bean.common.TimesVo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * description: 加入次数相关
 */
interface JoinTimesService : BaseService {
    companion object {
        /**
         * Passes this interface's Class to BaseService.create, which produces the object the
         * callers use.
         */
        fun createService(): JoinTimesService = BaseService.create(JoinTimesService::class.java)
    }

    /**
     * description: 保存或者更新
     */
    @POST("/api/times/join/save_or_update")
    suspend fun saveOrUpdate(@Body param: CJoinParam): ResultVo<Any>

    /**
     * description: 获取
     */
    @GET("/api/times/join/query_by_user_id")
    suspend fun queryByUserId(@Query("userId") userId: Long): ResultVo<TimesVo?>

    /**
     * description: 单次许可查询
     */
    @GET("/api/times/join/single")
    suspend fun getSingleJoinTimes(
        @Query("userId") userId: Long,
        @Query("name") name: String,
        @Query("licence") licence: String
    ): ResultVo<Any>
}
