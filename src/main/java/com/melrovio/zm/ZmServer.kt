/*
 * Holds a persisted token in app SharedPreferences and a lazily configured HTTP client. The
 * client's request hook sends data as a JSON body, and its response hook copies error fields from
 * JSON replies; initialize adds an interceptor chain via kue.create, and post forwards a request
 * builder to the client.
 */
package com.melrovio.zm

import androidx.core.content.edit
import com.google.gson.JsonParser
import com.melrovio.app.AppHelper
import com.melrovio.zm.http.AcTokenInterceptor2
import com.melrovio.zm.http.HostInterceptor
import com.melrovio.zm.http.RetryInterceptor
import com.melrovio.zm.http.SignInterceptor
import com.melrovio.zm.http.okhttp.HttpResponse
import com.melrovio.zm.http.okhttp.KueOkHttp
import infra.core.app.AppContext
import org.json.JSONObject
import timber.log.Timber

/**
 * Zm 服务。
 */
object ZmServer {

    /**
     * Fallback returned by token when nothing is stored under TOKEN_KEY.
     */
    private const val TOKEN_DEFAULT = ""
    private const val TOKEN_KEY = "zm_server_token"

    /**
     * token。
     */
    val token: String get() = AppHelper.sharedPreferences().getString(TOKEN_KEY, TOKEN_DEFAULT) ?: TOKEN_DEFAULT

    /**
     * 设置token。
     */
    fun setToken(value: String) {
        // The androidx edit extension applies asynchronously by default, so token sees the new
        // value at once while the disk write happens later.
        AppHelper.sharedPreferences().edit {
            putString(TOKEN_KEY, value)
        }
    }

    /**
     * Http。
     */
    val kue: KueOkHttp by lazy {
        // Configured once, on first access to kue; later changes to ZmApi.host are not picked
        // up.
        KueOkHttp.default.apply {
            configs {
                baseURL = ZmApi.host
                hostKey = "btt"
                timeout = 30000
            }

            interceptors.request.use {
                // Replaces the body with data serialized as a JSON object string.
                it.body = JSONObject(it.data).toString()
            }

            interceptors.response.use {
                // Only HTTP 200 bodies starting with an opening brace are parsed; arrays, plain
                // text or other statuses leave errorCode and errorMessage as they were.
                if (it.state == 200 && it.data.startsWith("{")) {
                    val jsonObject = JsonParser().parse(it.data).asJsonObject

                    if (jsonObject.has("error_code")) {
                        it.errorCode = jsonObject["error_code"].asInt
                    }

                    if (jsonObject.has("error_message")) {
                        it.errorMessage = jsonObject["error_message"].asString
                    }
                }
            }
        }
    }

    /**
     * 初始化。
     */
    fun initialize() {
        Timber.i("initialize")

        kue.create(
            listOf(
                HostInterceptor(false),
                SignInterceptor(),
                RetryInterceptor.Builder()
                    .retryInterval(1000)
                    .executionCount(2)
                    .build(AppContext.context),
                AcTokenInterceptor2()
            )
        )
    }

    /**
     * 发送请求。
     */
    fun post(init: KueOkHttp.RequestWrapper.() -> Unit): HttpResponse? {
        return kue.post(init)
    }

}
