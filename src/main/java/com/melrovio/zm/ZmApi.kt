/*
 * Holds the API host and the relative endpoint paths requested against it.
 */
package com.melrovio.zm

object ZmApi {

    val host get() = "https://api.example"

    const val guest = "/common/login/temp"

    const val token = "/common/refresh"

    const val keep = "/common/getAsyncTime"

    const val wx = "/common/bind/wx"

    const val ad = "/app/list"
}
