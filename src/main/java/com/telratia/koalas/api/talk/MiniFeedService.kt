/*
 * Declares Retrofit endpoints for the mini feed and for recommendations. They fetch paged lists of
 * one's own posts or another user's posts, save a post and get back a Long, remove a post or a
 * recommendation, count recommendations, and fetch a recommendation list. The post lists page by
 * pageNum and pageSize. The recommendation list instead pages by pageSize and a currentTime
 * string, with no page number.
 */
package com.telratia.koalas.api.talk

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.talk.param.DMiniFeedParam
import com.telratia.koalas.api.talk.param.MiniFeedParam
import com.telratia.koalas.api.talk.param.RRecommendParam
import com.telratia.koalas.bean.talk.MiniFeedInfoVo
import com.telratia.koalas.bean.talk.MiniFeedVo

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MiniFeedService: BaseService {

    //我的 朋友圈
    @GET("/api/talk/mini_feed/my_list")
    suspend fun myMiniFeedList(@Query("userId")userId: Long,
                               @Query("pageNum")pageNum: Int,
                               @Query("pageSize")pageSize: Int): ResultVo<List<MiniFeedVo>>?

    //查询用户的朋友圈
    @GET("/api/talk/mini_feed/query_by_user_id")
    suspend fun queryListByUserId(@Query("userId")userId: Long,
                                  @Query("pageNum")pageNum: Int,
                                  @Query("pageSize")pageSize: Int): ResultVo<List<MiniFeedVo>>?

    //保存朋友圈记录
    @POST("/api/talk/mini_feed/insert")
    suspend fun saveMiniFeed(@Body param: MiniFeedParam): ResultVo<Long>?

    //移除朋友圈
    @POST("/api/talk/mini_feed/remove")
    suspend fun removeMiniFeed(@Body param: DMiniFeedParam): ResultVo<Any>?

    //移除推荐
    @POST("/api/talk/recommend/remove")
    suspend fun removeRecommend(@Body param: RRecommendParam): ResultVo<Any>?

    //查询推荐数量
    @GET("/api/talk/recommend/query_by_user_id")
    suspend fun queryRecommend(@Query("userId")userId: Long): ResultVo<Long>?

    //推荐
    @GET("/api/talk/recommend/query_list")
    suspend fun queryRecommendList(@Query("lock")lock: Boolean,
                                   @Query("userId")userId: Long,
                                   @Query("province")province: String?,
                                   @Query("city")city: String?,
                                   @Query("district")district: String?,
                                   @Query("gender")gender: Int,
                                   @Query("pageSize")pageSize: Int,
                                   @Query("currentTime")currentTime: String)
                                    : ResultVo<List<MiniFeedInfoVo>>?

    companion object{
        fun createService(): MiniFeedService  = BaseService.create(MiniFeedService::class.java)
    }
}
