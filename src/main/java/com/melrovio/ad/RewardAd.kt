/*
 * Keeps the host view from load, builds a reward ad with Ad.reward on show and hands it to ZmAd,
 * and cancels it on hide until onClear clears it.
 */
package com.melrovio.ad

import android.view.ViewGroup
import com.melrovio.zm.ZmAd
import timber.log.Timber

class RewardAd {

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
        ad = Ad.reward(position, view)
        ad?.onClear {
            ad = null
        }
        ZmAd.ad(ad!!)
    }

    fun hide() {
        ad?.cancel()
    }
}
