/*
 * Must be used in order: configs sets baseURL, host key and timeout, then create builds the OkHttp
 * client from them, so a timeout changed after create is not used. post copies baseURL into a
 * fresh RequestWrapper, runs the caller's init, then runs every request interceptor in order and
 * enqueues the call. OkHttp answers on its own threads, and both outcomes are posted to the main
 * looper, where response interceptors run before then. default is the shared instance.
 */
package com.melrovio.zm.http.okhttp

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * A small HTTP client on OkHttp: configs, request/response interceptors and posts that never block
 * the calling thread; then and catch run on the main thread.
 */
class KueOkHttp {

    class Configs {
        var baseURL = ""

        // Name of the system property that holds the host setting (see HostInterceptor).
        var hostKey = ""
        /**
         * Milliseconds for the whole call; 0, the default, means OkHttp applies no call timeout.
         */
        var timeout = 0L
    }

    class Handlers<T> {
        /**
         * Handlers run in the order they were added.
         */
        val list = mutableListOf<(T) -> Unit>()

        fun use(handler: (T) -> Unit) {
            list += handler
        }
    }

    class Interceptors {
        val request = Handlers<RequestWrapper>()
        val response = Handlers<HttpResponse>()
    }

    class RequestWrapper {
        var baseURL = ""
        var url = ""
        var headers: Map<String, String> = mapOf()
        var data: Map<String, Any?> = mapOf()

        // The body text, made from data by the request interceptors.
        var body = ""
        /**
         * Single slots: a second then or catch replaces the first, and if none is set the answer
         * or failure is dropped.
         */
        internal var thenHandler: (HttpResponse) -> Unit = {}
        internal var catchHandler: (Throwable) -> Unit = {}

        fun then(handler: (HttpResponse) -> Unit) {
            thenHandler = handler
        }

        fun catch(handler: (Throwable) -> Unit) {
            catchHandler = handler
        }
    }

    val configs = Configs()
    val interceptors = Interceptors()
    /**
     * A plain client, without interceptors or timeout, until create replaces it.
     */
    private var client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    fun configs(init: Configs.() -> Unit) {
        configs.init()
    }

    /**
     * Builds the client with the given interceptors; retries are left to them.
     */
    fun create(interceptors: List<Interceptor>) {
        client = OkHttpClient.Builder().apply { interceptors.forEach { addInterceptor(it) } }
            .retryOnConnectionFailure(false)
            .callTimeout(configs.timeout, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Starts a POST and returns at once; the answer goes to then, a failure to catch.
     */
    fun post(init: RequestWrapper.() -> Unit): HttpResponse? {
        // init runs after baseURL is copied, so a single request can override it, as ZmServerTest
        // does.
        val wrapper = RequestWrapper().apply { baseURL = configs.baseURL }.apply(init)
        // These run on the calling thread before the URL, headers and body are read, so whatever
        // they set goes into the request.
        interceptors.request.list.forEach { it(wrapper) }
        val request = Request.Builder()
            .url(wrapper.baseURL + wrapper.url)
            .headers(Headers.of(wrapper.headers))
            .post(RequestBody.create(null, wrapper.body))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Only transport failures left over after the interceptors' retries reach catch;
                // any HTTP status, 500 included, goes to then.
                main.post { wrapper.catchHandler(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read in full on OkHttp's thread, which also closes it; a missing
                // body gives empty text.
                val httpResponse = HttpResponse(response.code(), response.body()?.string() ?: "")
                main.post {
                    interceptors.response.list.forEach { it(httpResponse) }
                    // Response interceptors see the answer first, so then can rely on the
                    // errorCode and errorMessage they set.
                    wrapper.thenHandler(httpResponse)
                }
            }
        })
        return null
    }

    companion object {
        val default = KueOkHttp()
    }
}
