/*
 * Declares Retrofit POST endpoints that send map queries to the server. Three calls return address
 * lists: for a location, for a search of the area around a point, and for region suggestions. A
 * place lookup returns a single LocationVo.
 */
package com.telratia.koalas.api.talk

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.talk.param.LocationParam
import com.telratia.koalas.api.talk.param.RegionParam
import com.telratia.koalas.api.talk.param.RoundParam
import com.telratia.koalas.bean.talk.AddressVo
import com.telratia.koalas.bean.talk.LocationVo

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every return type here is nullable, so callers must handle a null result as well as the contents
 * of the ResultVo.
 */
interface BaiduMapService: BaseService {

    //获取位置
    @POST("/api/talk/map/location")
    suspend fun location(@Body param: LocationParam): ResultVo<List<AddressVo>>?

    //搜索周边地址
    @POST("/api/talk/map/search_round")
    suspend fun searchRound(@Body param: RoundParam): ResultVo<List<AddressVo>>?

    //地址搜索建议
    @POST("/api/talk/map/suggestion")
    suspend fun suggestion(@Body param: RegionParam): ResultVo<List<AddressVo>>?

    //位置信息查询
    @POST("/api/talk/map/place")
    suspend fun place(@Body param: LocationParam): ResultVo<LocationVo>?

    companion object{
        fun createService(): BaiduMapService  = BaseService.create(BaiduMapService::class.java)
    }
}
