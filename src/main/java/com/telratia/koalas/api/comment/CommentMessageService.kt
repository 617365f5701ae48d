/*
 * Retrofit API for a talk's comments: paged listing, adding and removing. Listing pages by lastId
 * and pageSize rather than by page number. Every method is suspend, so it must be called from a
 * coroutine, and each returns the server's ResultVo envelope.
 */
package com.telratia.koalas.api.comment

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.comment.param.CCommentParam
import com.telratia.koalas.api.comment.param.RCommentParam
import com.telratia.koalas.bean.comment.CommentMessageVo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Extending BaseService adds no methods; its builders are reached through BaseService's companion.
 */
interface CommentMessageService : BaseService {
    companion object {
        fun createService(): CommentMessageService {
            // Retrofit generates the implementation from the annotations below; because each path
            // starts with a slash, it resolves from the root of SERVER_URL's host.
            return BaseService.baseCreate().create(CommentMessageService::class.java)
        }
    }

    /**
     * 查询评论列表
     */
    @GET("/api/comment/query_list")
    suspend fun queryCommentList(
        @Query("userId") userId: Long,
        @Query("talkId") talkId: Long,
        @Query("lastId") lastId: Long,
        @Query("pageSize") pageSize: Int
    ): ResultVo<List<CommentMessageVo>>

    /**
     * 添加评论留言
     */
    @POST("/api/comment/insert")
    suspend fun insertCommentMessage(@Body commentParam: CCommentParam): ResultVo<CommentMessageVo>

    /**
     * 删除评论留言
     */
    @POST("/api/comment/remove")
    suspend fun removeComment(@Body commentParam: RCommentParam): ResultVo<Boolean>

}
