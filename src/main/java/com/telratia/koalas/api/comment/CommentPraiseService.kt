/*
 * Retrofit API that adds or removes one like on a comment; both are suspend POSTs with a
 * CommentPraiseParam body, and the reply payload is untyped Any.
 */
package com.telratia.koalas.api.comment

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.comment.param.CommentPraiseParam
import retrofit2.http.Body
import retrofit2.http.POST

interface CommentPraiseService : BaseService {
    companion object {
        fun createService(): CommentPraiseService {
            // Each call builds a new Retrofit and OkHttp client through BaseService.
            return BaseService.baseCreate().create(CommentPraiseService::class.java)
        }
    }

    /**
     * 评论点赞数+1
     */
    @POST("/api/comment/praise_plus")
    suspend fun plusPraise(@Body commentPraiseParam: CommentPraiseParam): ResultVo<Any>

    /**
     * 评论点赞数-1
     */
    @POST("/api/comment/praise_minus")
    suspend fun minusPraise(@Body commentPraiseParam: CommentPraiseParam): ResultVo<Any>

}
