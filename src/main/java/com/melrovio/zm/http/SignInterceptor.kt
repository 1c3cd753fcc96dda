/*
 * Copies the whole request body into text, then adds a timestamp (epoch milliseconds as decimal
 * text) and its MD5 sign; the body is sent unchanged.
 */
package com.melrovio.zm.http

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.security.MessageDigest

/**
 * Adds the headers timestamp and sign, the MD5 hex of body + timestamp.
 */
class SignInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A request without a body signs the empty string. The body is written once here and again
        // when sent, so it must allow being written twice.
        val body = Buffer().also { request.body()?.writeTo(it) }.readUtf8()
        val timestamp = System.currentTimeMillis().toString()
        return chain.proceed(
            request.newBuilder()
                .header("timestamp", timestamp)
                .header("sign", sign(body, timestamp))
                .build()
        )
    }

    companion object {
        /**
         * Each digest byte becomes two lowercase hex digits, 32 characters in all. ZmServerTest
         * recomputes this from "{}" and the timestamp that was sent.
         */
        fun sign(body: String, timestamp: String): String =
            MessageDigest.getInstance("MD5").digest((body + timestamp).toByteArray())
                .joinToString("") { "%02x".format(it) }
    }
}
