/*
 * Runs the app without any assertions so its log can be read.
 */
package com.melrovio

import android.os.Looper
import com.melrovio.app.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start example, outside the default test run: the app against the server stand-in, its log
 * printed. Run: mvn test -Dtest=StartExample -Drobolectric.logging=stdout
 */
class StartExample : AppTestBase() {

    @Test
    fun start() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Past the 5 s online check, with time for the server's answers.
        repeat(300) {
            // 300 rounds of 20 ms give 6 s of main-looper time; each 10 ms real sleep gives server
            // answers time to be posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }
}
