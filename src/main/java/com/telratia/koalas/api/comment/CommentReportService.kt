/*
 * Retrofit API that reports a comment or a comment reply, each as a suspend POST with its own
 * report body; the reply payload is untyped Any.
 */
package com.telratia.koalas.api.comment

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.comment.param.CommentReportParam
import com.telratia.koalas.api.comment.param.ReplyReportParam
import retrofit2.http.Body
import retrofit2.http.POST

interface CommentReportService : BaseService {
    companion object {
        fun createService(): CommentReportService {
            // Each call builds a new Retrofit and OkHttp client through BaseService.
            return BaseService.baseCreate().create(CommentReportService::class.java)
        }
    }

    /**
     * 举报评论
     */
    @POST("/api/comment/check/report")
    suspend fun additionComment(@Body report: CommentReportParam): ResultVo<Any>

    /**
     * 举报评论回复
     */
    @POST("/api/comment/reply/check/report")
    suspend fun additionReply(@Body report: ReplyReportParam): ResultVo<Any>

}
