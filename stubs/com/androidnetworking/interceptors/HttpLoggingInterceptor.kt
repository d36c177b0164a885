// Stand-in for Fast Android Networking's logging levels (not served): mapped onto OkHttp's.
package com.androidnetworking.interceptors

object HttpLoggingInterceptor {
    /**
     * Only BODY of the library's levels.
     */
    enum class Level(internal val okHttpLevel: okhttp3.logging.HttpLoggingInterceptor.Level) {
        BODY(okhttp3.logging.HttpLoggingInterceptor.Level.BODY)
    }
}
