/*
 * Declares the suspend calls that manage a user's code. addCode posts a CUserCodeParam and
 * updateCode posts a UUserCodeParam, each returning an untyped, nullable payload. queryUser looks
 * up the code by userId as a query parameter and yields a nullable UserCodeVo, so a user without a
 * code must be handled.
 */
package com.telratia.koalas.api.user

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.user.param.CUserCodeParam
import com.telratia.koalas.api.user.param.UUserCodeParam
import com.telratia.koalas.bean.user.UserCodeVo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 用户编号
 */
interface UserCodeService : BaseService {
    /**
     * The companion object exposes createService on the interface name itself, so callers need no
     * prior instance.
     */
    companion object {
        /**
         * Obtains the object by passing this interface's Class to BaseService.create.
         */
        fun createService(): UserCodeService = BaseService.create(UserCodeService::class.java)
    }

    /**
     * description: 添加用户编码
     */
    @POST("/api/user/code/add")
    suspend fun addCode(@Body param: CUserCodeParam): ResultVo<Any?>

    /**
     * description: 更新用户编码
     */
    @POST("/api/user/code/update_code")
    suspend fun updateCode(@Body param: UUserCodeParam): ResultVo<Any?>

    /**
     * description: 根据ID 查询用户对应的编码
     */
    @GET("/api/user/code/by_user_id")
    suspend fun queryUser(@Query("userId") userId: Long): ResultVo<UserCodeVo?>
}
