/*
 * Requests ads by position and wires each loaded ad view's show, reward and close events back to
 * the Ad object. Splash ads take a separate request path that posts onto the main thread; all
 * other types use LiveData observed on the app lifecycle owner. prepare preloads the splash
 * position's config.
 */
package com.melrovio.zm

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager
import com.melrovio.ad.Ad
import com.melrovio.ad.AdType
import core.common.app.AppRuntime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

object ZmAd {

    /**
     * prepare preloads the SSP config for this position.
     */
    const val COLD_SPLASH_POSITION = "in_lengqi_kaiping"

    /**
     * SPLASH ads are diverted to splash(); every other type is requested here.
     */
    fun ad(ad: Ad) {
        if (ad.type == AdType.SPLASH) {
            splash(ad)
            return
        }
        Timber.i("ad - position(%s)", ad.position)
        AdViewFactory.requestAd(ad.position).observe(AppRuntime.lifecycleOwner()) {
            // The ad may have been cleared before the result arrived, so the result is dropped.
            if (ad.cleared) return@observe
            if (it?.success == true) {
                ad.load()
                // load() runs before the view is read, and the view is asserted non-null.
                val view = ad.view!!
                val adView = AdPoolFactory.loadAd(it, view)
                if (adView == null) {
                    // 500003 means the request succeeded but the pool built no view; 500001 below
                    // covers a null or failed result.
                    ad.error(500003)
                    return@observe
                }
                adView.onAdShow {
                    ad.show()
                }
                adView.onReward {
                    ad.reward()
                }
                adView.onAdClose {
                    ad.hide()
                }
                return@observe
            }
            ad.error(500001)
        }
    }

    fun preload() {
        AdViewFactory.preLoad()
    }

    fun prepare() {
        Timber.i("prepare")
        AdConfigManager.preLoadSSPConfig(COLD_SPLASH_POSITION)
    }

    fun splash(ad: Ad) {
        Timber.i("splash - position(%s)", ad.position)
        AdViewFactory.requestSplash(ad.position).watch {
            // The watch callback switches to the main thread before touching the ad and its view.
            GlobalScope.launch(Dispatchers.Main) {
                if (ad.cleared) return@launch
                if (it?.success == true) {
                    ad.load()
                    val view = ad.view!!
                    val adView = AdPoolFactory.loadAd(it, view)
                    if (adView == null) {
                        ad.error(500003)
                        return@launch
                    }
                    adView.onAdShow {
                        ad.show()
                    }
                    adView.onReward {
                        ad.reward()
                    }
                    adView.onAdClose {
                        ad.hide()
                    }
                    return@launch
                }
                ad.error(500001)
            }
        }
    }
}
