/*
 * Carries one answer from KueOkHttp to its response interceptors and then to the caller's then
 * handler. errorCode and errorMessage are filled in between those two steps.
 */
package com.melrovio.zm.http.okhttp

import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * An HTTP answer: its code (state), body text (data) and the server's error fields.
 */
class HttpResponse(val state: Int, val data: String) {

    /**
     * -1 until a response interceptor reads the server's error_code.
     */
    var errorCode = -1

    var errorMessage = ""

    /**
     * Parses the body's data member.
     */
    fun <T> get(cls: Class<T>): T = Gson().fromJson(JsonParser.parseString(data).asJsonObject["data"], cls)
}
