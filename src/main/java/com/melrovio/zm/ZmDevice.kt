/*
 * Starts the device repository's launch reporting with a callback that supplies the first-launch
 * time from SourceResolver, the pulled flag from LaunchTracker and the ZmUdi value.
 */
package com.melrovio.zm

import com.melrovio.app.LaunchTracker
import com.zm.sdk.launcher.SourceResolver
import magicx.device.DeviceRepository
import timber.log.Timber

object ZmDevice {
    fun startOnLaunch() {
        Timber.i("startOnLaunch")
        DeviceRepository.startAppLauncher(object : DeviceRepository.CallBackImpl {
            override fun getFirstTime(): Long {
                return SourceResolver.firstTime()
            }

            override fun getPull(): Int {
                // This is 1 when pulled, otherwise 0.
                return LaunchTracker.pull
            }

            override fun getUdi(): String {
                return ZmUdi.value
            }
        })
    }
}
