package com.example.matkaapp.data.api

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Cuts a response body down to its JSON part: anything before the first '{' or '[' and after the
 * last '}' or ']' (server notices, BOM, stray whitespace) is dropped. A body with no JSON part is
 * passed on as it came.
 */
class JsonSanitizerInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body ?: return response
        val raw = body.string()
        val start = raw.indexOfFirst { it == '{' || it == '[' }
        val end = raw.indexOfLast { it == '}' || it == ']' }
        val clean = if (start >= 0 && end >= start) raw.substring(start, end + 1) else raw
        return response.newBuilder().body(clean.toResponseBody(body.contentType())).build()
    }
}
