/*
 * Retrofit API that adds or removes one like on a comment reply; both are suspend POSTs with a
 * ReplyPraiseParam body, and the reply payload is untyped Any.
 */
package com.telratia.koalas.api.comment

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.comment.param.ReplyPraiseParam
import retrofit2.http.Body
import retrofit2.http.POST

interface ReplyPraiseService : BaseService {
    companion object {
        fun createService(): ReplyPraiseService {
            // Each call builds a new Retrofit and OkHttp client through BaseService.
            return BaseService.baseCreate().create(ReplyPraiseService::class.java)
        }
    }

    /**
     * 评论回复点赞数+1
     */
    @POST("/api/comment/reply/praise_plus")
    suspend fun plusPraise(@Body replyPraiseParam: ReplyPraiseParam): ResultVo<Any>

    /**
     * 评论回复点赞数-1
     */
    @POST("/api/comment/reply/praise_minus")
    suspend fun minusPraise(@Body replyPraiseParam: ReplyPraiseParam): ResultVo<Any>

}
