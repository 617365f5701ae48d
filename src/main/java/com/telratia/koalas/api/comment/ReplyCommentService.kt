/*
 * Retrofit API for replies under one comment: paged listing, adding and removing. Listing pages by
 * lastId and pageSize rather than by page number. Every method is suspend, so it must be called
 * from a coroutine, and each returns the server's ResultVo envelope.
 */
package com.telratia.koalas.api.comment

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.comment.param.CReplyParam
import com.telratia.koalas.api.comment.param.RReplyParam
import com.telratia.koalas.bean.comment.ReplyCommentVo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Extending BaseService adds no methods; its builders are reached through BaseService's companion.
 */
interface ReplyCommentService : BaseService {
    companion object {
        fun createService(): ReplyCommentService {
            // Retrofit generates the implementation from the annotations below; because each path
            // starts with a slash, it resolves from the root of SERVER_URL's host.
            return BaseService.baseCreate().create(ReplyCommentService::class.java)
        }
    }

    /**
     * 查询回复列表
     */
    @GET("/api/comment/reply/query_list")
    suspend fun queryReplyList(
        @Query("userId") userId: Long,
        @Query("commentId") commentId: Long,
        @Query("lastId") lastId: Long,
        @Query("pageSize") pageSize: Int
    ): ResultVo<List<ReplyCommentVo>>

    /**
     * 添加评论回复
     */
    @POST("/api/comment/reply/insert")
    suspend fun insertReply(@Body commentParam: CReplyParam): ResultVo<ReplyCommentVo>

    /**
     * 删除评论回复
     */
    @POST("/api/comment/reply/remove")
    suspend fun removeReply(@Body commentParam: RReplyParam): ResultVo<Boolean>

}
