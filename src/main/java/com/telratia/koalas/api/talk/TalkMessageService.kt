/*
 * Declares Retrofit endpoints for talk messages: a filtered list, a paged list of one user's own
 * messages, and calls to insert or remove a message.
 */
package com.telratia.koalas.api.talk

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.talk.param.RTalkParam
import com.telratia.koalas.api.talk.param.TalkMessageParam
import com.telratia.koalas.bean.talk.TalkMessageVo

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * queryList takes the same filters as queryRecommendList in MiniFeedService: lock, userId,
 * optional province, city and district, gender, pageSize and a currentTime string. Null region
 * parts are left out of the query. The two list calls return nullable results, while insert and
 * remove return a non-null ResultVo<Any>.
 */
interface TalkMessageService: BaseService {


    //查询留言列表
    @GET("/api/talk/query_list")
    suspend fun queryList(@Query("lock")lock: Boolean,
                          @Query("userId")userId: Long,
                          @Query("province")province: String?,
                          @Query("city")city: String?,
                          @Query("district")district: String?,
                          @Query("gender")gender: Int,
                          @Query("pageSize")pageSize: Int,
                          @Query("currentTime")currentTime: String): ResultVo<List<TalkMessageVo>>?

    //我的摸摸
    @GET("/api/talk/my_list")
    suspend fun myTalkList(@Query("userId")userId: Long,
                           @Query("pageNum")pageNum: Int,
                           @Query("pageSize")pageSize: Int): ResultVo<List<TalkMessageVo>>?

    //保存留言
    @POST("/api/talk/insert_talk_message")
    suspend fun insertTalkMessage(@Body param: TalkMessageParam): ResultVo<Any>

    //摸一摸 移除
    @POST("/api/talk/remove")
    suspend fun removeTalk(@Body param: RTalkParam): ResultVo<Any>

    companion object{
        fun createService(): TalkMessageService = BaseService.create(TalkMessageService::class.java)
    }
}
