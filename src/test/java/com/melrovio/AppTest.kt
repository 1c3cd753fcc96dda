/*
 * Checks launch bookkeeping and trace reporting under Robolectric. reports counts BaseReportSDK
 * log lines that contain a text, and advance moves the main looper's clock so timed traces fire.
 * Each test starts as a first launch with an unknown source and not pulled, because
 * LaunchTracker's state outlives a single test.
 */
package com.melrovio

import android.os.Looper
import com.melrovio.app.*
import com.melrovio.zm.*
import com.zm.sdk.launcher.SourceResolver
import infra.core.app.AppContext
import magicx.device.model.DeviceModel
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

class AppTest : AppTestBase() {

    /**
     * Counts matching lines, so a trace sent twice counts as 2.
     */
    private fun reports(text: String) = ShadowLog.getLogsForTag("BaseReportSDK").count { text in it.msg }

    private fun advance(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    @Before
    fun newLaunch() {
        LaunchTracker.launchSource = LaunchSource.Unknown
        LaunchTracker.pulled = false
        LaunchTracker.firstLaunch = true
    }

    @Test
    fun startReachesServerReportsAndShowsSplash() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A single start must produce exactly one such report, carrying DeviceModel's create time.
        assertEquals(1, reports("onOneEvent - nu nud [${DeviceModel.getCreateTime(AppContext.context)}, 0]"))
        assertTrue(logged("preLoadSSPConfig - ${ZmAd.COLD_SPLASH_POSITION}"))
        assertTrue(ShadowLog.getLogsForTag("AdViewFactory").any { it.msg == "preLoad" })
        // The uid and register answers arrive from other threads, so these are awaited rather than
        // checked at once.
        await { ZmUid.have && logged("register - code(0) message(registered)") }
        await { activity.splashAd.ad?.view?.getChildAt(0) is ad.AdView }
    }

    @Test
    fun launcherGetsFirstTimePullAndUdi() {
        LaunchTracker.pulled = true
        ZmDevice.startOnLaunch()
        assertTrue(ZmUdi.value.isNotEmpty())
        // The log must carry SourceResolver's first time, pull 1 because pulled is set, and the
        // same non-empty udi.
        assertTrue(logged("firstTime(${SourceResolver.firstTime()}) pull(1) udi(${ZmUdi.value})"))
    }

    @Test
    fun aliveReportedOnlyWithUdiAndCreateTime() {
        // Cleared first, so only this test's reports are counted.
        ShadowLog.clear()
        ZmTrace.onAlive()
        assertEquals(1, reports("nu nud"))
        // With create_time removed, ZmUdi.none becomes true and the count stays at 1, so a second
        // onAlive reports nothing.
        AppContext.context.getSharedPreferences("magicx_device", 0).edit().remove("create_time").commit()
        ZmTrace.onAlive()
        assertTrue(ZmUdi.none)
        assertEquals(1, reports("nu nud"))
    }

    @Test
    fun hotResumeReportsOnlyAfter30sAway() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLog.clear()
        controller.pause()
        // After 29 999 ms away there is no report; after exactly 30 000 ms there is one of each,
        // so the limit is inclusive.
        ShadowSystemClock.advanceBy(Duration.ofMillis(29_999))
        controller.resume()
        assertEquals(0, reports("onBhOneEvent - o"))
        controller.pause()
        ShadowSystemClock.advanceBy(Duration.ofMillis(30_000))
        controller.resume()
        assertEquals(1, reports("onBhOneEvent - o [1]"))
        assertEquals(1, reports("onBhOneEvent - i [${LaunchState.Hot.value}]"))
    }

    @Test
    fun onlineLAfterFirstLaunchAndAEvery30Minutes() {
        // At 5 s one report with LaunchSource.Zm's value arrives, then one more a-report for each
        // further 30 minutes.
        advance(Duration.ofSeconds(5))
        assertEquals(1, reports("onBhOneEvent - ol [${LaunchSource.Zm.value}]"))
        advance(Duration.ofMinutes(30))
        assertEquals(1, reports("onBhOneEvent - a [4, "))
        advance(Duration.ofMinutes(30))
        assertEquals(2, reports("onBhOneEvent - a [4, "))
    }

    @Test
    fun onlineLSkippedWhenSourceSetMeanwhile() {
        advance(Duration.ofSeconds(4))
        // Setting the source between 4 s and 5 s stops the 5 s report.
        LaunchTracker.launchSource = LaunchSource.Zm
        advance(Duration.ofSeconds(1))
        assertEquals(0, reports("onBhOneEvent - ol"))
    }

    @Test
    fun freeTracesReachReportSdk() {
        // Each of the three calls must reach its own report method and name, once.
        ZmTrace.onTrace("level", listOf("3"))
        ZmTrace.onTraceOnCore("core", listOf("x"))
        ZmTrace.onLogin("session")
        assertEquals(1, reports("onEvent - smug level [3]"))
        assertEquals(1, reports("onOneEvent - smug core [x]"))
        assertEquals(1, reports("onOneEvent - smug user_active []"))
    }

    @Test
    fun launchTrackerValues() {
        // An Unknown method reports User's value, pull follows pulled as 0 or 1, and markHotLaunch
        // sets the Hot state and ends firstLaunch.
        LaunchTracker.launchMethod = LaunchMethod.Unknown
        assertEquals(LaunchMethod.User.value, LaunchTracker.launchMethodValue)
        assertEquals(0, LaunchTracker.pull)
        LaunchTracker.pulled = true
        assertEquals(1, LaunchTracker.pull)
        LaunchTracker.markHotLaunch()
        assertEquals(LaunchState.Hot.value.toString(), LaunchTracker.launchStateValue)
        assertFalse(LaunchTracker.firstLaunch)
    }
}
