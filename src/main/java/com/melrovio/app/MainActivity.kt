/*
 * Builds the one screen: a root RelativeLayout holding a bottom banner slot and a centred dialogue
 * slot. It then initialises every ad wrapper, loads each one into its views and shows the cold
 * splash at once. The splash wrapper is handed to SplashAdFragment before show because the
 * fragment reads it in show and onViewCreated. Pause and resume go to ZmTrace; AppTest shows that
 * a hot report follows only after at least 30 s away.
 */
package com.melrovio.app

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout
import com.melrovio.ad.BannerAd
import com.melrovio.ad.DialogueAd
import com.melrovio.ad.InterstitialAd
import com.melrovio.ad.RewardAd
import com.melrovio.ad.SplashAd
import com.melrovio.zm.ZmAd
import com.melrovio.zm.ZmTrace

class MainActivity : Activity() {

    val bannerAd = BannerAd()
    val dialogueAd = DialogueAd()
    val interstitialAd = InterstitialAd()
    val rewardAd = RewardAd()
    val splashAd = SplashAd()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = RelativeLayout(this)
        // Slots for the banner (a strip at the bottom) and the dialogue (a box in the middle).
        val banner = RelativeLayout(this)
        val dialogue = RelativeLayout(this)
        // Sizes are in pixels: a full-width strip 100 high and a 240 by 240 box.
        root.addView(banner, RelativeLayout.LayoutParams(MATCH_PARENT, 100).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        })
        root.addView(dialogue, RelativeLayout.LayoutParams(240, 240).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        })
        setContentView(root)

        bannerAd.initialize()
        dialogueAd.initialize()
        interstitialAd.initialize()
        rewardAd.initialize()
        splashAd.initialize()
        // Banner and dialogue get their slot and the root. AdTest expects their holder directly
        // under root, with the slot's height and y.
        bannerAd.load(banner, root)
        dialogueAd.load(dialogue, root)
        interstitialAd.load(root)
        rewardAd.load(root)
        splashAd.load(root)
        // This must come before show, since SplashAdFragment reads the wrapper when it opens and
        // when its view is created.
        SplashAdFragment.splashAd = splashAd
        splashAd.show(ZmAd.COLD_SPLASH_POSITION)
    }

    override fun onPause() {
        super.onPause()
        ZmTrace.onHotPause()
    }

    override fun onResume() {
        super.onResume()
        ZmTrace.onHotResume()
    }
}
