/*
 * Runs process-wide setup in a fixed order. AppContext.context comes first because AppHelper and
 * Wx read it. Logging follows, ahead of the Zm calls so their Timber lines are kept. Then come
 * device, uid, registration, traces and ads.
 */
package com.melrovio.app

import android.app.Application
import com.melrovio.zm.ZmAd
import com.melrovio.zm.ZmBack
import com.melrovio.zm.ZmDevice
import com.melrovio.zm.ZmManager
import com.melrovio.zm.ZmTrace
import com.melrovio.zm.ZmUid
import infra.core.app.AppContext
import timber.log.Timber

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.context = this
        // One tree per process, even when the host creates the application again.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        ZmManager.initialize()
        ZmDevice.startOnLaunch()
        ZmUid.initialize()
        ZmBack.register()
        ZmTrace.onAlive()
        ZmTrace.tryOnlineOnApplicationCreate()
        ZmTrace.scheduleOnlineByA()
        ZmAd.prepare()
        ZmAd.preload()
    }
}
