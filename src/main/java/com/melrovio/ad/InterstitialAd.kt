/*
 * Keeps the host view from load, builds an interstitial with Ad.interstitial on show and hands it
 * to ZmAd, and cancels it on hide until onClear drops the reference.
 */
package com.melrovio.ad

import android.view.ViewGroup
import com.melrovio.zm.ZmAd
import timber.log.Timber

class InterstitialAd {

    lateinit var view: ViewGroup

    var ad: Ad? = null

    fun initialize() {
        Timber.i("initialize")
    }

    fun load(view: ViewGroup) {
        Timber.i("load")
        this.view = view
    }

    fun show(position: String) {
        Timber.i("show - $position")
        ad = Ad.interstitial(position, view)
        ad?.onClear {
            ad = null
        }
        ZmAd.ad(ad!!)
    }

    fun hide() {
        ad?.cancel()
    }
}
