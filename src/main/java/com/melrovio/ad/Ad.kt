/*
 * Tracks one ad from load to clear. load adds a full-size FrameLayout holder to the given parent,
 * layout resizes that holder and moves it over the container, and hide, error and cancel all end
 * in the same clear. clear detaches the holder and runs the clear handler. The show and clear
 * handlers each hold a single slot, so a later onShow or onClear replaces the earlier one. The
 * companion picks the type and the views for each kind; splash gets none, so its load makes no
 * holder.
 */
package com.melrovio.ad

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import timber.log.Timber

/**
 * One ad request: its own holder view inside the view it was given, cleared once.
 */
class Ad(
    val type: AdType,
    val position: String,
    private val parent: ViewGroup? = null,
    private val container: ViewGroup? = null,
) {

    /**
     * The holder the ad is shown in; the splash holder is set by SplashAdFragment.
     */
    var view: ViewGroup? = null

    /**
     * Only the first clear sets this, and it stays true, so any later hide, error or cancel does
     * nothing.
     */
    var cleared = false
        private set

    private var showHandler: () -> Unit = {}
    private var clearHandler: () -> Unit = {}

    fun onShow(handler: () -> Unit) {
        showHandler = handler
    }

    fun onClear(handler: () -> Unit) {
        clearHandler = handler
    }

    fun load() {
        // Without a parent, as for splash, no holder is made and view keeps whatever was assigned
        // to it.
        parent?.let { view = FrameLayout(it.context).apply { it.addView(this, MATCH_PARENT, MATCH_PARENT) } }
    }

    fun show() {
        Timber.i("show - position(%s)", position)
        showHandler()
    }

    fun reward() {
        Timber.i("reward - position(%s)", position)
    }

    fun hide() {
        Timber.i("hide - position(%s)", position)
        clear()
    }

    fun error(code: Int) {
        Timber.e("error - position(%s) code(%d)", position, code)
        clear()
    }

    fun cancel() {
        Timber.i("cancel - position(%s)", position)
        clear()
    }

    /**
     * Sizes the holder to the given shares of the view it was given, over the container if any.
     */
    fun layout(height: Float, width: Float) {
        // Does nothing for an Ad without a parent, or before load or an outside assignment has
        // given it a holder.
        val parent = parent ?: return
        val holder = view ?: return
        holder.layoutParams = holder.layoutParams.apply {
            // For example, a 1080×1920 parent with height 0.25 and width 1.0 gives a holder 480
            // high and 1080 wide.
            this.height = Math.round(parent.height * height)
            this.width = Math.round(parent.width * width)
        }
        container?.let {
            holder.x = it.x
            holder.y = it.y
        }
    }

    private fun clear() {
        if (cleared) return
        cleared = true
        // The holder is removed from whatever view holds it at this moment, which is not
        // necessarily parent; a holder with no parent is left as it is.
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        clearHandler()
    }

    companion object {
        fun banner(position: String, container: ViewGroup, view: ViewGroup) = Ad(AdType.BANNER, position, view, container)

        fun dialogue(position: String, container: ViewGroup, view: ViewGroup) = Ad(AdType.DIALOGUE, position, view, container)

        fun interstitial(position: String, view: ViewGroup) = Ad(AdType.INTERSTITIAL, position, view)

        fun reward(position: String, view: ViewGroup) = Ad(AdType.REWARD, position, view)

        fun splash(position: String) = Ad(AdType.SPLASH, position)
    }
}
