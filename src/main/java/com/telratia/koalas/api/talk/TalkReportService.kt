/*
 * Declares Retrofit POST endpoints for reporting a talk message or a mini feed post. Each takes
 * its own param type. The talk report returns ResultVo<Any>, while the feed report returns
 * ResultVo<String>.
 */
package com.telratia.koalas.api.talk

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.talk.param.MiniFeedReportParam
import com.telratia.koalas.api.talk.param.TalkReportParam

import retrofit2.http.Body
import retrofit2.http.POST

interface TalkReportService: BaseService {

    //聊天 举报
    @POST("/api/talk/check/talk/report")
    suspend fun reportTalk(@Body param: TalkReportParam): ResultVo<Any>

    //朋友圈举报
    @POST("/api/talk/check/mini_feed/report")
    suspend fun reportMiniFeed(@Body param: MiniFeedReportParam): ResultVo<String>

    companion object{
        fun createService(): TalkReportService = BaseService.create(TalkReportService::class.java)
    }
}
