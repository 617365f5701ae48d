/*
 * Declares the suspend HTTP calls for account operations, each answering inside ResultVo. Writes
 * cover logout and undoing logout, avatar update and undo, and nickname and password changes. A
 * separate set of writes updates the plan mark, plan nickname and plan avatar, kept apart from the
 * account nickname and avatar. Reads return a nullable UserVo. queryUser sends userId as a query
 * parameter, while queryByCode, register and look post parameter objects as the body. logoutUser
 * and undoLogoutUser share ULogoutParam, so one request shape serves both directions. Callers must
 * handle an absent UserVo even when the call itself completes.
 */
package com.telratia.koalas.api.user

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.user.param.CUserParam
import com.telratia.koalas.api.user.param.LUserCodeParam
import com.telratia.koalas.api.user.param.LUserParam
import com.telratia.koalas.api.user.param.UAvatarParam
import com.telratia.koalas.api.user.param.UAvatarUndoParam
import com.telratia.koalas.api.user.param.ULogoutParam
import com.telratia.koalas.api.user.param.UNicknameParam
import com.telratia.koalas.api.user.param.UPasswordParam
import com.telratia.koalas.api.user.param.UPlanAvatarParam
import com.telratia.koalas.api.user.param.UPlanMarkParam
import com.telratia.koalas.api.user.param.UPlanNicknameParam
import com.telratia.koalas.bean.user.UserVo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * description: 用户操作相关
 */
interface UserService : BaseService {
    /**
     * The companion object makes UserService.createService() callable without an existing
     * instance.
     */
    companion object {
        /**
         * Delegates to BaseService.create with this interface's Class. Every method below is then
         * reached through the returned object, and each must be called from a coroutine because
         * all of them are suspend functions.
         */
        fun createService(): UserService = BaseService.create(UserService::class.java)
    }

    /**
     * description: 撤销注销用户
     */
    @POST("/api/user/undo_logout")
    suspend fun undoLogoutUser(@Body param: ULogoutParam): ResultVo<Any?>

    /**
     * description: 注销用户
     */
    @POST("/api/user/logout")
    suspend fun logoutUser(@Body param: ULogoutParam): ResultVo<Any?>

    /**
     * description: 撤销头像
     */
    @POST("/api/user/undo_avatar")
    suspend fun undoAvatar(@Body param: UAvatarUndoParam): ResultVo<Any?>

    /**
     * description: 修改头像图片
     */
    @POST("/api/user/update_avatar")
    suspend fun updateAvatar(@Body param: UAvatarParam): ResultVo<Any?>

    /**
     * description: 修改用户昵称
     */
    @POST("/api/user/update_nickname")
    suspend fun updateNickname(@Body param: UNicknameParam): ResultVo<Any?>

    /**
     * description: 修改密码
     */
    @POST("/api/user/update_password")
    suspend fun updatePassword(@Body param: UPasswordParam): ResultVo<Any?>

    /**
     * description: 查询用户信息
     */
    @GET("/api/user/info")
    suspend fun queryUser(@Query("userId") userId: Long): ResultVo<UserVo?>

    /**
     * description: 根据编码查询用户信息
     */
    @POST("/api/user/code_no")
    suspend fun queryByCode(@Body param: LUserCodeParam): ResultVo<UserVo?>

    /**
     * description: 注册
     */
    @POST("/api/user/register")
    suspend fun register(@Body param: CUserParam): ResultVo<UserVo?>

    /**
     * description: 查看用户信息
     */
    @POST("/api/user/look")
    suspend fun look(@Body param: LUserParam): ResultVo<UserVo?>

    /**
     * description: 修改行程备注
     */
    @POST("/api/user/update_plan_mark")
    suspend fun updatePlanMark(@Body param: UPlanMarkParam): ResultVo<Any?>

    /**
     * description: 修改行程昵称
     */
    @POST("/api/user/update_plan_nickname")
    suspend fun updatePlanNickname(@Body param: UPlanNicknameParam): ResultVo<Any?>

    /**
     * description: 修改行程头像
     */
    @POST("/api/user/update_plan_avatar")
    suspend fun updatePlanAvatar(@Body param: UPlanAvatarParam): ResultVo<Any?>

}
