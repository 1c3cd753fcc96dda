/*
 * Wraps a banner Ad. load stores the container and host view, show builds the ad with Ad.banner
 * and hands it to ZmAd, and hide cancels it. Once the ad is shown, a main-thread loop re-applies
 * its layout every 500 ms from the container's size relative to its parent. The loop ends after
 * onClear sets ad to null. load must run before show.
 */
package com.melrovio.ad

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.melrovio.zm.ZmAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

@SuppressLint("StaticFieldLeak")
class BannerAd {

    lateinit var container: RelativeLayout
    lateinit var view: ViewGroup

    private val layoutInterval = 500L
    var ad: Ad? = null

    /**
     * Container height over parent height, e.g. 300 px in a 1200 px parent gives 0.25.
     */
    val height: Float
        get() = container.height.toFloat() / (container.parent as ViewGroup).height

    val width: Float
        get() = container.width.toFloat() / (container.parent as ViewGroup).width

    fun initialize() {
        Timber.i("initialize")
    }

    fun load(container: RelativeLayout, view: ViewGroup) {
        Timber.i("load")
        this.container = container
        this.view = view
    }

    fun show(position: String) {
        ad = Ad.banner(position, container, view)
        ad?.onShow {
            // A zero delay lays out at once, and later rounds wait layoutInterval.
            layout(0)
        }
        ad?.onClear {
            ad = null
        }
        ZmAd.ad(ad!!)
    }

    fun hide() {
        ad?.cancel()
    }

    // Keeps re-laying out the ad at a fixed interval while it exists.
    fun layout(interval: Long) {
        GlobalScope.launch(Dispatchers.Main) {
            delay(interval)
            ad?.let {
                it.layout(height, width)
                layout(layoutInterval)
            }
        }
    }
}
