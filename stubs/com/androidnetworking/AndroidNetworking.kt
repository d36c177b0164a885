// Stand-in for Fast Android Networking (not served by any registry): the members this app calls,
// handing the HTTP work on to OkHttp and the parsing to the parser factory's Gson.
package com.androidnetworking

import android.content.Context
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.androidnetworking.interceptors.HttpLoggingInterceptor
import okhttp3.OkHttpClient

object AndroidNetworking {
    internal var client: OkHttpClient = OkHttpClient()
    internal var parserFactory: GsonParserFactory = GsonParserFactory()

    @JvmStatic
    fun initialize(context: Context, okHttpClient: OkHttpClient) {
        client = okHttpClient
    }

    @JvmStatic
    fun setParserFactory(factory: GsonParserFactory) {
        parserFactory = factory
    }

    /** Logs every call at the given level, through OkHttp's own logging interceptor. */
    @JvmStatic
    fun enableLogging(level: HttpLoggingInterceptor.Level) {
        client = client.newBuilder()
            .addInterceptor(okhttp3.logging.HttpLoggingInterceptor().setLevel(level.okHttpLevel))
            .build()
    }
}
