/*
 * Declares Retrofit calls that upload interaction media as multipart requests. Each list element
 * becomes its own file part, and the CMediumParam goes in the part named param. Obtain an instance
 * through createService and call it from a coroutine.
 */
package com.telratia.koalas.api.medium

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.medium.param.CMediumParam
import com.telratia.koalas.bean.medium.InteractMVo
import com.telratia.koalas.bean.medium.ThumbMVo

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface MediumInteractService : BaseService {
    @Multipart
    @POST("/api/medium/interact/upload")
    suspend fun interactUpload(
        @Part files: List<MultipartBody.Part>,
        @Part("param") param: CMediumParam
    ): ResultVo<List<InteractMVo>>

    /**
     * Has the same request shape as interactUpload, but the server answers with a single ThumbMVo
     * instead of a list.
     */
    @Multipart
    @POST("/api/medium/interact/upload_video")
    suspend fun interactUploadVideo(
        @Part files: List<MultipartBody.Part>,
        @Part("param") param: CMediumParam
    ): ResultVo<ThumbMVo>
    companion object {
        // Builds the proxy from the shared BaseService.retrofit, so it uses that instance's base
        // URL and converters.
        fun createService(): MediumInteractService = BaseService.retrofit.create(MediumInteractService::class.java)
    }
}
