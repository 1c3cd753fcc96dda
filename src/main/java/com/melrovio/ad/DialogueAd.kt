/*
 * Wraps a dialogue Ad. load stores the container and host view, show builds the ad with
 * Ad.dialogue and hands it to ZmAd, and hide cancels it. Once the ad is shown, a main-thread loop
 * re-applies its layout every 1000 ms from the container's size relative to its parent. The loop
 * ends after onClear sets ad to null. load must run before show.
 */
package com.melrovio.ad

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.melrovio.zm.ZmAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class DialogueAd {

    lateinit var container: RelativeLayout
    lateinit var view: ViewGroup

    private val layoutInterval = 1000L
    var ad: Ad? = null

    val height: Float
        get() = container.height.toFloat() / (container.parent as ViewGroup).height

    /**
     * Container width over parent width, e.g. 540 px in a 1080 px parent gives 0.5.
     */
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
        ad = Ad.dialogue(position, container, view)
        ad?.onShow {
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
