/*
 * Lets the target host be changed at run time through a system property that is read anew for
 * every request. This lets tests point calls at a local server and clear the property again.
 */
package com.melrovio.zm.http

import com.melrovio.zm.http.okhttp.KueOkHttp
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The one host setting: when the system property named by Kue's hostKey holds host[:port], every
 * request goes there, path and query kept; unset, requests pass unchanged.
 */
class HostInterceptor(private val https: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = System.getProperty(KueOkHttp.default.configs.hostKey) ?: return chain.proceed(request)
        val url = HttpUrl.get((if (https) "https://" else "http://") + host).newBuilder()
            .encodedPath(request.url().encodedPath())
            .encodedQuery(request.url().encodedQuery())
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
