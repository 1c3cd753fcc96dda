// Stand-in for the device SDK's model: the UDI's creation time, null before the UDI is made.
package magicx.device.model

import android.content.Context
import magicx.device.DeviceRepository

object DeviceModel {
    fun getCreateTime(context: Context): String? = DeviceRepository.storage(context).getString("create_time", null)
}
