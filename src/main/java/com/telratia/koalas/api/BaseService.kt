/*
 * Builds the Retrofit client that each service interface here is created from: OkHttp with fixed
 * timeouts and header logging, plus a Gson converter for JSON bodies. Nothing is cached, so each
 * call to baseCreate, create or the retrofit getter makes a new client.
 */
package com.telratia.koalas.api

import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

interface BaseService {
    companion object {
        /**
         * All three are in seconds: reads wait up to 100 s, writes 60 s, and a connect attempt
         * gives up after 5 s.
         */
        private const val READ_TIMEOUT = 100L
        private const val WRITE_TIMEOUT = 60L
        private const val CONNECT_TIMEOUT = 5L

        fun baseCreate(): Retrofit {
            // Date fields in request and response JSON use this pattern; a date string in another
            // shape fails to parse.
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            val logging = HttpLoggingInterceptor()
            // HEADERS logs request and status lines with headers, but never bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS)

            val httpClient = OkHttpClient()
                .newBuilder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(logging)
            return Retrofit.Builder()
                .baseUrl(Constants.SERVER_URL)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }

        // The forms the services call: a service on a fresh Retrofit, and a fresh Retrofit.
        fun <T> create(service: Class<T>): T = baseCreate().create(service)

        /**
         * A getter, not a stored value: each read builds a new Retrofit.
         */
        val retrofit: Retrofit get() = baseCreate()
    }
}
