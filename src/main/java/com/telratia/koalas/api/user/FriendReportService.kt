/*
 * Declares one suspend POST that sends a FriendReportParam as the JSON body to report a friend. It
 * returns ResultVo with a nullable, untyped payload, so callers can only check the outcome.
 */
package com.telratia.koalas.api.user

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.user.param.FriendReportParam
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * description: 用户举报
 */
interface FriendReportService : BaseService {
    companion object {
        fun createService(): FriendReportService = BaseService.create(FriendReportService::class.java)
    }

    /**
     * description: 用户举报
     */
    @POST("/api/user/check/friend/report")
    suspend fun reportFriend(@Body param: FriendReportParam): ResultVo<Any?>
}
