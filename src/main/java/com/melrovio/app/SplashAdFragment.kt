/*
 * Shows the splash ad in a white full-screen FrameLayout added over android.R.id.content. show
 * opens the fragment. onViewCreated then makes that layout the splash Ad's holder, hooks the Ad's
 * clear to remove the fragment, and passes the Ad to ZmAd. splashAd must be set before either
 * runs, or the lateinit read throws.
 */
package com.melrovio.app

import android.app.Activity
import android.app.Fragment
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melrovio.ad.SplashAd
import com.melrovio.zm.ZmAd

/**
 * Full-screen fragment that holds the splash ad and removes itself once the ad clears.
 */
class SplashAdFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(activity).apply { setBackgroundColor(Color.WHITE) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the wrapper has no Ad, no holder or removal hook is set here.
        val ad = splashAd.ad ?: return
        ad.view = view as ViewGroup
        ad.onClear {
            // Allowing state loss lets the removal run even after the activity has saved its
            // state, where a plain commit would throw.
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
        ZmAd.ad(ad)
    }

    companion object {

        lateinit var splashAd: SplashAd

        /**
         * Opens the fragment over the activity that holds the splash container.
         */
        fun show() {
            // The splash container's context must be an Activity, or this cast throws.
            val activity = splashAd.container.context as Activity
            activity.fragmentManager.beginTransaction()
                .add(android.R.id.content, SplashAdFragment())
                .commitAllowingStateLoss()
        }
    }
}
