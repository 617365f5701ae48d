/*
 * Groups the general media endpoints. Portrait and upload calls send files as multipart parts plus
 * a param part. The delete calls send their parameter object as the whole request body. Portrait
 * calls return a bare String, upload calls return a ThumbMVo, and delete calls return untyped
 * ResultVo<Any>.
 */
package com.telratia.koalas.api.medium

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.medium.param.CMediumParam
import com.telratia.koalas.api.medium.param.CPortraitParam
import com.telratia.koalas.api.medium.param.DBatchMediumParam
import com.telratia.koalas.api.medium.param.DMediumParam
import com.telratia.koalas.bean.medium.ThumbMVo

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface MediumService : BaseService {
    @Multipart
    @POST("/api/medium/first_portrait")
    suspend fun firstPortrait(
        @Part file: MultipartBody.Part,
        @Part("param") param: CPortraitParam
    ): ResultVo<String>

    /**
     * Takes the same CPortraitParam as firstPortrait and differs only in the endpoint path.
     */
    @Multipart
    @POST("/api/medium/update_portrait")
    suspend fun updatePortrait(
        @Part file: MultipartBody.Part,
        @Part("param") param: CPortraitParam
    ): ResultVo<String>

    @Multipart
    @POST("/api/medium/upload_video")
    suspend fun uploadVideo(
        @Part files: List<MultipartBody.Part>,
        @Part("param") param: CMediumParam
    ): ResultVo<ThumbMVo>

    @Multipart
    @POST("/api/medium/upload_image_thumb")
    suspend fun uploadImageThumb(
        @Part files: List<MultipartBody.Part>,
        @Part("param") param: CMediumParam
    ): ResultVo<ThumbMVo>
    /**
     * The param is the entire request body rather than a multipart part, so a body converter must
     * handle DMediumParam.
     */
    @POST("/api/medium/delete")
    suspend fun delMedia(@Body param: DMediumParam): ResultVo<Any>
    /**
     * Sends all URLs in one request, and an empty list is passed through unchecked.
     */
    @POST("/api/medium/batch_del")
    suspend fun delBatchMedia(@Body param: DBatchMediumParam): ResultVo<Any>
    companion object {
        fun createService(): MediumService = BaseService.retrofit.create(MediumService::class.java)
    }
}
