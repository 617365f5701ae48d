/*
 * Declares one report-upload call that posts file parts with a CMediumParam and returns a list of
 * InteractMVo. Because the call suspends, an HTTP failure surfaces to the caller as an exception.
 */
package com.telratia.koalas.api.medium

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.medium.param.CMediumParam
import com.telratia.koalas.bean.medium.InteractMVo

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface MediumReportService : BaseService {
    @Multipart
    @POST("/api/medium/report/upload")
    suspend fun reportUpload(
        @Part files: List<MultipartBody.Part>,
        @Part("param") param: CMediumParam
    ): ResultVo<List<InteractMVo>>
    companion object {
        fun createService(): MediumReportService = BaseService.retrofit.create(MediumReportService::class.java)
    }
}
