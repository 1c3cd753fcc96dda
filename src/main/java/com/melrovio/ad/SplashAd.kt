/*
 * Stores a container on load, creates a splash Ad on show and displays it through
 * SplashAdFragment.show rather than ZmAd, and cancels the ad on hide.
 */
package com.melrovio.ad

import android.view.ViewGroup
import com.melrovio.app.SplashAdFragment
import timber.log.Timber

class SplashAd {

    lateinit var container: ViewGroup

    var ad: Ad? = null

    fun initialize() {
        Timber.i("initialize")
    }

    fun load(container: ViewGroup) {
        this.container = container
    }

    fun show(position: String) {
        Timber.i("show - $position")
        ad = Ad.splash(position)

        SplashAdFragment.show()
    }

    fun hide() {
        Timber.i("hide")
        ad?.cancel()
    }
}
