/*
 * Wraps three location endpoints as suspending Retrofit calls. They save a location, read one
 * user's location by id, and list nearby users. Build a client through createService before
 * calling any of them.
 */
package com.telratia.koalas.api.location

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.location.param.UserLocationParam
import com.telratia.koalas.bean.common.UserLocationVo
import com.telratia.koalas.bean.square.NearbyLocationVo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserLocationService : BaseService {

    @POST("/api/location/save_or_update")
    suspend fun saveOrUpdate(@Body param:UserLocationParam):ResultVo<Any>

    @GET("/api/location/user")
    suspend fun queryUserLocation(
        @Query("userId") userId:Long
    ):ResultVo<UserLocationVo>

    /**
     * Retrofit leaves any query parameter whose value is null out of the URL, so unset area,
     * gender or coordinate filters are not sent. Only pageSize is always present.
     */
    @GET("/api/location/nearby")
    suspend fun queryNearByUser(
        @Query("province") province:String?,
        @Query("city") city:String?,
        @Query("district") district:String?,
        @Query("gender") gender:Int?,
        @Query("lng") lng:Double?,
        @Query("lat") lat:Double?,
        @Query("pageSize") pageSize:Int
    ):ResultVo<List<NearbyLocationVo>>

    companion object {
        fun createService(): UserLocationService =
            BaseService.create(UserLocationService::class.java)
    }
}
