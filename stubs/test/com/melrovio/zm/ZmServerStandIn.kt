// Stand-in for the app's server and the register server, on OkHttp's mockwebserver (tests and the
// start example only). Refuses a wrong sign and logs each request.
package com.melrovio.zm

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melrovio.zm.http.SignInterceptor
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.atomic.AtomicLong

object ZmServerStandIn : Dispatcher() {

    private val deviceFields = listOf("imei", "imei1", "imei2", "oaid", "device_id", "android_id", "idfa", "udi")
    private val guestIds = AtomicLong(100000)

    val server: MockWebServer by lazy { MockWebServer().apply { dispatcher = ZmServerStandIn; start() } }

    /**
     * Starts the server and points the app's host setting (the property "btt") at it.
     */
    fun start() {
        System.setProperty("btt", "${server.hostName}:${server.port}")
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val body = request.body.clone().readUtf8()
        Log.i("ZmServerStandIn", "${request.path} token(${request.getHeader("token")}) $body")
        if (request.getHeader("sign") != SignInterceptor.sign(body, request.getHeader("timestamp") ?: "")) {
            return answer(401, "wrong sign", state = 401)
        }
        val json = JsonParser.parseString(body).asJsonObject
        return when (request.path) {
            ZmApi.guest -> answer(0, "", JsonObject().apply { addProperty("id", guestIds.incrementAndGet()) })
            ZmApi.wx -> if (json.has("open_id") && json.has("access_token")) answer(0, "", JsonObject()) else answer(1001, "no open_id")
            "/APP_ID/action/register" -> MockResponse().setBody(
                if (deviceFields.all { json.has(it) }) """{"code":0,"msg":"registered"}""" else """{"code":1,"msg":"device fields missing"}"""
            )
            else -> answer(404, "", state = 404)
        }
    }

    private fun answer(code: Int, message: String, data: JsonObject? = null, state: Int = 200) =
        MockResponse().setResponseCode(state).setBody(JsonObject().apply {
            addProperty("error_code", code)
            addProperty("error_message", message)
            data?.let { add("data", it) }
        }.toString())
}
