/*
 * Declares Retrofit GET endpoints for picking a region: load the provinces, then load the next
 * level down by a region code. A separate paged call lists districts.
 */
package com.telratia.koalas.api.talk

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.PagingVo
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.talk.CityFinderVo

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Only queryDistricts is paged; it wraps its list in PagingVo and has a nullable result, while the
 * other two calls return plain, non-null lists.
 */
interface CityFinderService: BaseService {

    //城市地区
    @GET("/api/talk/city_finder/district")
    suspend fun queryDistricts(@Query("pageNum")pageNum: Int,
                               @Query("pageSize")pageSize: Int): ResultVo<PagingVo<List<CityFinderVo>>>?

    //省份
    @GET("/api/talk/city_finder/province")
    suspend fun loadProvinces(): ResultVo<List<CityFinderVo>>

    //下一级地区
    @GET("/api/talk/city_finder/query_by_code")
    suspend fun loadDistrictByCode(@Query("code")code: String): ResultVo<List<CityFinderVo>>

    companion object{
        fun createService(): CityFinderService = BaseService.create(CityFinderService::class.java)
    }
}
