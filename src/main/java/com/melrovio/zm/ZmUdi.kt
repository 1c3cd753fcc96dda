/*
 * Reads the device UDI on each access and reports whether both it and the device create time are
 * present.
 */
package com.melrovio.zm

import infra.core.app.AppContext
import magicx.device.Device
import magicx.device.model.DeviceModel

/**
 * Zm UDI。
 */
object ZmUdi {
    /**
     * UDI值。
     */
    val value: String
        get() = Device.getUDI()

    /**
     * 是否无UDI。
     */
    val none: Boolean
        get() {
            // Either value being empty makes none true.
            return value.isEmpty() || DeviceModel.getCreateTime(AppContext.context).isNullOrEmpty()
        }

    /**
     * 是否有UDI。
     */
    val have: Boolean
        get() {
            return !none
        }
}
