/*
 * Declares the suspend HTTP calls for a user's friend list and blacklist. queryFriendList reads
 * the list by userId and returns it as a nullable MutableList, so an absent list must be handled
 * apart from an empty one. Friends and blacklist entries each have add and remove calls. Adds and
 * removes take separate C- and D-prefixed parameter classes, so each request type is built on its
 * own. Every write returns an untyped, nullable payload that serves only as an outcome.
 */
package com.telratia.koalas.api.user

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.user.param.CBlackParam
import com.telratia.koalas.api.user.param.CFriendParam
import com.telratia.koalas.api.user.param.DBlackParam
import com.telratia.koalas.api.user.param.DFriendParam
import com.telratia.koalas.bean.user.UserFriendVo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * description: 用户好友
 */
interface FriendService : BaseService {

    /**
     * The companion object lets callers write FriendService.createService() without holding an
     * instance.
     */
    companion object {
        /**
         * Builds the object through BaseService.create, keyed by this interface's Class.
         */
        fun createService(): FriendService = BaseService.create(FriendService::class.java)
    }

    /**
     * description: 查询好友列表
     */
    @GET("/api/user/friend/query_friend_list")
    suspend fun queryFriendList(@Query("userId") userId: Long): ResultVo<MutableList<UserFriendVo>?>

    /**
     * description: 解除好友关系
     */
    @POST("/api/user/friend/remove_friend")
    suspend fun removeFriend(@Body param: DFriendParam): ResultVo<Any?>

    /**
     * description: 添加好友关系
     */
    @POST("/api/user/friend/add_friend")
    suspend fun addFriend(@Body param: CFriendParam): ResultVo<Any?>

    /**
     * description: 添加到黑名单
     */
    @POST("/api/user/friend/add_black")
    suspend fun addBlacklist(@Body param: CBlackParam): ResultVo<Any?>

    /**
     * description: 移除黑名单的好友
     */
    @POST("/api/user/friend/remove_black")
    suspend fun removeBlacklist(@Body param: DBlackParam): ResultVo<Any?>
}
