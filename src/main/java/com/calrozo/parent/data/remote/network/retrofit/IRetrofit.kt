package com.calrozo.parent.data.remote.network.retrofit

import android.content.pm.ApplicationInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calrozo.parent.app.context
import com.calrozo.parent.utils.ApiList

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

interface IRetrofit {

    companion object {

        /**
         * BODY level logs full request and response bodies, including headers and form fields, so
         * it is used only in debuggable builds; others log nothing.
         */
        val interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().setLevel(
            if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) HttpLoggingInterceptor.Level.BODY
            else HttpLoggingInterceptor.Level.NONE)

        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes.
         */
        val SIZE_OF_CACHE = (10 * 1024 * 1024).toLong() // 10 MiB

        /**
         * 60 seconds per connect, read and write, so a stalled call fails after a minute.
         */
        val client: OkHttpClient =
            OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()

        val gson: Gson = GsonBuilder().create()

        /**
         * BASE_URL must end with a slash for Retrofit to accept it and resolve relative paths such
         * as "new_addchore".
         */
        val RETROFIT: Retrofit =
            Retrofit.Builder().baseUrl(ApiList.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(
                    GsonConverterFactory.create(
                    )
                )
                .client(client)
                .build()

        /**
         * Built once with the companion object and shared by all callers.
         */
        val SERVICE: NetworkService = RETROFIT.create(NetworkService::class.java)

    }

}
