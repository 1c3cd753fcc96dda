// Stand-in for the device SDK's launcher: on its first run it makes the device's UDI and keeps it
// with its creation time; every run reads and logs what the app hands it.
package magicx.device

import android.content.Context
import android.util.Log
import infra.core.app.AppContext
import java.util.UUID

object DeviceRepository {

    interface CallBackImpl {
        fun getFirstTime(): Long

        fun getPull(): Int

        fun getUdi(): String
    }

    internal fun storage(context: Context) = context.getSharedPreferences("magicx_device", Context.MODE_PRIVATE)

    fun startAppLauncher(callBack: CallBackImpl) {
        val storage = storage(AppContext.context)
        if (storage.getString("udi", "").isNullOrEmpty()) {
            storage.edit().putString("udi", UUID.randomUUID().toString())
                .putString("create_time", System.currentTimeMillis().toString()).apply()
        }
        Log.i(
            "DeviceRepository",
            "startAppLauncher - firstTime(${callBack.getFirstTime()}) pull(${callBack.getPull()}) udi(${callBack.getUdi()})"
        )
    }
}
