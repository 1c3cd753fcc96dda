/*
 * Sends a single form-encoded register request to a separate host, carrying the device identifiers
 * from Device and MagicOAID. The response data is parsed with Gson into ZmBackRegister and its
 * code and message are logged.
 */
package com.melrovio.zm

import com.google.gson.Gson
import core.common.app.AppRuntime
import magic.oaid.MagicOAID
import magicx.device.Device
import timber.log.Timber

object ZmBack {

    fun register() {
        Timber.i("register")
        ZmServer.post {
            baseURL = "https://register-api.example"
            url = "/APP_ID/action/register"
            headers = mapOf(
                "Content-Type" to "application/x-www-form-urlencoded",
                "qid" to Device.getQID(),
            )
            // Nullable identifiers are sent as empty strings, and idfa is always empty.
            data = mapOf(
                "imei" to Device.getIMEI(),
                "imei1" to (Device.getSimImei(0) ?: ""),
                "imei2" to (Device.getSimImei(1) ?: ""),
                "oaid" to (MagicOAID.get(AppRuntime.context()) ?: ""),
                "device_id" to (Device.getDeviceId() ?: ""),
                "android_id" to (Device.getAndroidId() ?: ""),
                "idfa" to "",
                "udi" to Device.getUDI(),
            )
            then {
                val register = Gson().fromJson(it.data, ZmBackRegister::class.java)
                Timber.i("register - code(${register.code}) message(${register.msg})")
            }
            // A failure is only logged, and the request is not retried.
            `catch` {
                Timber.e("register")
            }
        }
    }
}
