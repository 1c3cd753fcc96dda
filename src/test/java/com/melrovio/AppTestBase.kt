/*
 * The class-level start brings the server up before any test's App runs. It is started again after
 * each test, so the host setting points back at it after scripted has moved it. await polls for
 * answers from other threads: it runs pending main-looper tasks, sleeps 10 ms and checks again for
 * up to 10 s of real time. It then asserts once more, so a success at the last moment still
 * passes.
 */
package com.melrovio

import android.os.Looper
import com.melrovio.zm.ZmServerStandIn
import com.melrovio.zm.ZmUid
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Starts the server stand-in before App runs, and waits for answers that come from other threads.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun await(condition: () -> Boolean) {
        // 10_000_000_000 ns is 10 s.
        val end = System.nanoTime() + 10_000_000_000
        while (!condition() && System.nanoTime() < end) {
            idle()
            Thread.sleep(10)
        }
        assertTrue("not met in time", condition())
    }

    /**
     * Matches a substring of any log line, of any tag, since the last ShadowLog clear.
     */
    fun logged(text: String) = ShadowLog.getLogs().any { text in it.msg }

    /** A server that gives these answers in turn, the host setting pointed at it once App's calls are in. */
    fun scripted(vararg answers: MockResponse) = MockWebServer().apply {
        // Waits until App's own uid and register calls are done, so they cannot use up these
        // answers.
        await { ZmUid.have && logged("register - code(") }
        answers.forEach { enqueue(it) }
        start()
        // Answers are queued before start and the property is set last, so no request reaches this
        // server before all its answers are in.
        System.setProperty("btt", "$hostName:$port")
    }

    @After
    fun pointHostAtStandIn() {
        ZmServerStandIn.start()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            ZmServerStandIn.start()
        }
    }
}
