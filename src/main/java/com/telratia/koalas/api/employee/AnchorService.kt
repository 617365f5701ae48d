/*
 * Declares one suspending Retrofit GET that returns anchor data wrapped in ResultVo; get an
 * instance through the companion's createService.
 */
package com.telratia.koalas.api.employee

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.common.AnchorVo
import retrofit2.http.GET

interface AnchorService : BaseService {

    @GET("/api/staff/anchor/all")
    suspend fun getAnchor():ResultVo<AnchorVo>

    companion object {
        fun createService():AnchorService = BaseService.create(AnchorService::class.java)
    }
}
