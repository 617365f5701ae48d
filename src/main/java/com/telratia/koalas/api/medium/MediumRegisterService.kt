/*
 * Declares multipart portrait-registration calls. Each call sends exactly one file part plus a
 * param part. Retrofit needs a converter on the shared instance that can turn the param object
 * into a request body.
 */
package com.telratia.koalas.api.medium

import com.telratia.koalas.api.BaseService
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.medium.param.CPortraitParam
import com.telratia.koalas.api.medium.param.UPortraitParam
import com.telratia.koalas.bean.medium.RegisterMVo

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface MediumRegisterService : BaseService {
    @Multipart
    @POST("/api/medium/register/first_portrait")
    suspend fun registerFirst(
        @Part file: MultipartBody.Part,
        @Part("param") param: CPortraitParam
    ): ResultVo<RegisterMVo>
    /**
     * Differs from registerFirst only in taking UPortraitParam, whose freeId may be null.
     */
    @Multipart
    @POST("/api/medium/register/update_portrait")
    suspend fun registerUpdate(
        @Part file: MultipartBody.Part,
        @Part("param") param: UPortraitParam
    ): ResultVo<RegisterMVo>
    companion object {
        fun createService(): MediumRegisterService = BaseService.retrofit.create(MediumRegisterService::class.java)
    }
}
