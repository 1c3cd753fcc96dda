/*
 * Puts a blocking retry loop around the rest of the OkHttp chain. KueOkHttp.create turns off
 * OkHttp's own connection retry, so this loop is the only retry left.
 */
package com.melrovio.zm.http

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

/**
 * Retries a request that fails with an IOException until it has run executionCount times,
 * retryInterval ms apart.
 */
class RetryInterceptor private constructor(private val retryInterval: Long, private val executionCount: Int) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var executions = 0
        while (true) {
            try {
                // Only IOException is caught. Other exceptions pass straight out, and any HTTP
                // answer, 500 included, is returned without a retry.
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                // executionCount counts every try, the first included. With 2, one IOException is
                // retried and the second is rethrown. With 1, the Builder default, or less, the
                // first failure is rethrown. ZmServerTest sees two requests in both of its cases.
                if (++executions >= executionCount) throw e
                Timber.w("retry - %s", e.message)
                // This sleeps on OkHttp's call thread, because KueOkHttp enqueues its calls; the
                // client's callTimeout also runs through these waits.
                Thread.sleep(retryInterval)
            }
        }
    }

    class Builder {
        private var retryInterval = 0L
        private var executionCount = 1

        fun retryInterval(ms: Long) = apply { retryInterval = ms }

        fun executionCount(n: Int) = apply { executionCount = n }

        fun build(context: Context) = RetryInterceptor(retryInterval, executionCount)
    }
}
