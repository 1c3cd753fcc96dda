// Stand-in for the device SDK's ids: read from Android where it gives them, "" or null where not.
package magicx.device

import android.provider.Settings
import infra.core.app.AppContext

object Device {

    fun getQID(): String = ""

    // Android gives apps no IMEI or device id since version 10.
    fun getIMEI(): String = ""

    fun getSimImei(slot: Int): String? = null

    fun getDeviceId(): String? = null

    fun getAndroidId(): String? =
        Settings.Secure.getString(AppContext.context.contentResolver, Settings.Secure.ANDROID_ID)

    fun getUDI(): String = DeviceRepository.storage(AppContext.context).getString("udi", "") ?: ""
}
