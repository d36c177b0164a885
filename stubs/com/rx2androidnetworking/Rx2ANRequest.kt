// Stand-in for Fast Android Networking's Rx2 request (not served): query parameters, form body,
// headers, tag and priority, sent through OkHttp; the reply body is parsed with the parser
// factory's Gson. Null values are left out, as the library does.
package com.rx2androidnetworking

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import io.reactivex.Single
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Request
import java.io.IOException

class Rx2ANRequest private constructor(private val request: Request, val priority: Priority) {

    class Builder internal constructor(private val url: String, private val method: String) {
        private val query = LinkedHashMap<String, String>()
        private val body = LinkedHashMap<String, String>()
        private val headers = LinkedHashMap<String, String>()
        private var tag: Any? = null
        private var priority = Priority.MEDIUM

        fun doNotCacheResponse() = apply { headers["Cache-Control"] = "no-cache" }
        fun setTag(tag: Any?) = apply { this.tag = tag }
        /**
         * The priority is only stored: the library orders its queue by it, but this stub sends
         * each request as soon as it is subscribed.
         */
        fun setPriority(priority: Priority) = apply { this.priority = priority }
        fun addQueryParameter(params: Map<String, *>) = apply { putAll(query, params) }
        fun addBodyParameter(params: Map<String, *>) = apply { putAll(body, params) }
        fun addHeaders(params: Map<String, *>) = apply { putAll(headers, params) }

        private fun putAll(target: MutableMap<String, String>, params: Map<String, *>) {
            params.forEach { (k, v) -> if (v != null) target[k] = v.toString() }
        }

        fun build(): Rx2ANRequest {
            val httpUrl = HttpUrl.get(url).newBuilder()
            query.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
            val builder = Request.Builder().url(httpUrl.build()).tag(tag)
            headers.forEach { (k, v) -> builder.addHeader(k, v) }
            if (method == "POST") {
                val form = FormBody.Builder()
                body.forEach { (k, v) -> form.add(k, v) }
                builder.post(form.build())
            }
            return Rx2ANRequest(builder.build(), priority)
        }
    }

    /** Sends the request when subscribed, and parses a successful reply into [type]. */
    fun <T> getObjectSingle(type: Class<T>): Single<T> = Single.fromCallable {
        AndroidNetworking.client.newCall(request).execute().use { response ->
            val text = response.body()?.string().orEmpty()
            // As the library's error for an error reply, it carries no message (the screens show
            // their retry panel for such errors); the status and body are in its cause.
            if (!response.isSuccessful) throw IOException(null, IOException("HTTP ${response.code()}: $text"))
            AndroidNetworking.parserFactory.gson.fromJson(text, type)
                ?: throw IOException("empty reply from ${request.url()}")
        }
    }
}
