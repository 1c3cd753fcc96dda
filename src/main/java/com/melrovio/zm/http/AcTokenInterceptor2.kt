/*
 * Reads ZmServer.token again on every request, so a token set later through ZmServer.setToken
 * applies from the next call. header replaces any token header already present.
 */
package com.melrovio.zm.http

import com.melrovio.zm.ZmServer
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the header token with ZmServer.token when it is not empty.
 */
class AcTokenInterceptor2 : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = ZmServer.token
        val request = chain.request()
        return chain.proceed(if (token.isEmpty()) request else request.newBuilder().header("token", token).build())
    }
}
