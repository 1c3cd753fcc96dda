/*
 * Keeps a user id in shared preferences, where the string "0" means no id is stored yet.
 * initialize asks the server for a guest id only when none is stored, and the server callback
 * saves the returned id through value. wx posts an open id and access token but only logs the
 * reply.
 */
package com.melrovio.zm

import androidx.core.content.edit
import com.melrovio.app.AppHelper
import timber.log.Timber

object ZmUid {

    private const val KEY = "zm_uid"

    private const val DEFAULT = "0"

    val have: Boolean get() {

        return value != DEFAULT
    }

    val none: Boolean get() {

        return value == DEFAULT
    }

    var value: String
        get() {

            // A missing key or a null string both read as DEFAULT, so have and none always give
            // opposite answers.
            return AppHelper.sharedPreferences().getString(KEY, DEFAULT) ?: DEFAULT
        }
        set(value) {

            AppHelper.sharedPreferences().edit {

                putString(KEY, value)
            }
        }

    fun initialize() {

        Timber.i("initialize")
        if (have) {
            Timber.i("guest - value($value)")
            return
        }
        guest()
    }

    // Requests a temporary guest uid from the server and stores it
    private fun guest() {

        ZmServer.post {

            baseURL = ZmApi.host
            url = ZmApi.guest
            then { response ->
                Timber.i("guest - code(${response.errorCode}) message(${response.errorMessage})")
                // On a nonzero error code the stored value stays "0", so the next initialize call
                // requests a guest id again.
                if (response.errorCode != 0) return@then
                value = response.get(ZmUidLogin::class.java).id.toString()
                Timber.i("guest - value($value)")
            }
            catch { error ->
                Timber.e("login - %s", error)
            }
        }
    }

    fun wx(id : String, token: String) {

        Timber.i("wx - id($id)")
        ZmServer.post {

            baseURL = ZmApi.host
            url = ZmApi.wx
            data = mapOf("open_id" to id, "access_token" to token)
            then { response ->
                Timber.i("wx - code(${response.errorCode}) message(${response.errorMessage})")
            }
            catch { error ->
                Timber.e("wx - %s", error)
            }
        }
    }
}
