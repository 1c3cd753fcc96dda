/*
 * Drives each ad kind through MainActivity under Robolectric. A shown ad puts one AdView into its
 * holder, and a click on that view closes the ad. Banner and dialogue also check that the holder
 * follows its slot after the slot's height changes, and splash checks that the fragment appears
 * and then goes. The last tests cover a blank position, hide before showing, and that Ad's clear
 * runs once.
 */
package com.melrovio

import ad.AdView
import android.view.View
import android.widget.RelativeLayout
import com.melrovio.ad.Ad
import com.melrovio.app.MainActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class AdTest : AppTestBase() {

    private lateinit var activity: MainActivity
    private lateinit var root: RelativeLayout

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Holders are expected directly under this layout, as relayoutThenClose checks.
        root = activity.bannerAd.view as RelativeLayout
    }

    /** The ad view that the SDK put into the ad's holder, once shown. */
    private fun shown(ad: Ad?): AdView {
        // Runs pending main-looper tasks so the show callback has run before the log is checked.
        idle()
        // The AdView is the holder's first child; the !! fails the test if the ad is gone or has
        // no holder.
        val view = ad!!.view!!.getChildAt(0) as AdView
        assertTrue(logged("show - position(${ad.position})"))
        return view
    }

    private fun relayoutThenClose(container: RelativeLayout, ad: () -> Ad?, interval: Long) {
        val adView = shown(ad())
        val holder = adView.parent as View
        assertSame(root, holder.parent)
        assertEquals(container.height, holder.layoutParams.height)
        // The new slot height must reach the holder within interval ms of main-looper time: 500
        // for the banner, 1000 for the dialogue.
        container.layoutParams.height = 120
        container.requestLayout()
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(interval))
        assertEquals(120, holder.layoutParams.height)
        assertEquals(container.y, holder.y)
        // After the click the wrapper has no ad and the holder is detached.
        adView.performClick()
        assertNull(ad())
        assertNull(holder.parent)
    }

    @Test
    fun bannerShowsRelaysOutAndCloses() {
        activity.bannerAd.show("banner")
        relayoutThenClose(activity.bannerAd.container, { activity.bannerAd.ad }, 500)
    }

    @Test
    fun dialogueShowsRelaysOutAndCloses() {
        activity.dialogueAd.show("dialogue")
        relayoutThenClose(activity.dialogueAd.container, { activity.dialogueAd.ad }, 1000)
    }

    @Test
    fun interstitialClosesOnClickAndHides() {
        activity.interstitialAd.show("interstitial")
        shown(activity.interstitialAd.ad).performClick()
        assertNull(activity.interstitialAd.ad)
        activity.interstitialAd.show("interstitial")
        val holder = shown(activity.interstitialAd.ad).parent as View
        activity.interstitialAd.hide()
        assertNull(activity.interstitialAd.ad)
        assertNull(holder.parent)
    }

    @Test
    fun rewardRewardsThenCloses() {
        activity.rewardAd.show("reward")
        // One click both rewards and closes, so the reward log and a null ad are both expected.
        shown(activity.rewardAd.ad).performClick()
        assertTrue(logged("reward - position(reward)"))
        assertNull(activity.rewardAd.ad)
    }

    @Test
    fun splashShownInFragmentThatGoesOnClose() {
        // The splash is shown from onCreate, so the test only waits for its AdView to appear in
        // the fragment's layout.
        await { activity.splashAd.ad?.view?.getChildAt(0) is AdView }
        assertEquals(1, activity.fragmentManager.fragments.size)
        (activity.splashAd.ad!!.view!!.getChildAt(0)).performClick()
        idle()
        // After the click the Ad is still on the wrapper but cleared, and its clear handler has
        // removed the fragment.
        assertTrue(activity.splashAd.ad!!.cleared)
        assertEquals(0, activity.fragmentManager.fragments.size)
    }

    @Test
    fun nothingShownForBlankPositionOrAfterCancel() {
        val children = root.childCount
        // A blank position must end in an error logged with code 500001 and no ad. A hide right
        // after show must stop the banner from ever showing, and root keeps its child count.
        activity.rewardAd.show("")
        activity.bannerAd.show("late")
        activity.bannerAd.hide()
        idle()
        assertTrue(logged("code(500001)"))
        assertNull(activity.rewardAd.ad)
        assertFalse(logged("show - position(late)"))
        assertEquals(children, root.childCount)
    }

    @Test
    fun clearRunsOnce() {
        var clears = 0
        // Built directly, so only Ad's own clear is tested: hide, error and cancel each reach it,
        // and only the first counts.
        val ad = Ad.interstitial("once", root)
        ad.onClear { clears++ }
        ad.load()
        ad.hide()
        ad.error(1)
        ad.cancel()
        assertEquals(1, clears)
        // The holder made by load stays the Ad's view after clear, only detached.
        assertNull(ad.view!!.parent)
    }
}
