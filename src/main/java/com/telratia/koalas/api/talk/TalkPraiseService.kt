/*
 * Declares two Retrofit POST endpoints that add or cancel a like. Both take the same
 * TalkPraiseAmountParam body and return ResultVo<Any>.
 */
package com.telratia.koalas.api.talk

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.talk.param.TalkPraiseAmountParam

import retrofit2.http.Body
import retrofit2.http.POST

interface TalkPraiseService: BaseService {

    //点赞
    @POST("/api/talk/praise_plus")
    suspend fun plusPraise(@Body param: TalkPraiseAmountParam): ResultVo<Any>

    //取消点赞
    @POST("/api/talk/praise_minus")
    suspend fun minusPraise(@Body param: TalkPraiseAmountParam): ResultVo<Any>

    companion object{
        fun createService(): TalkPraiseService  = BaseService.create(TalkPraiseService::class.java)
    }
}
