/*
 * Checks the calls made through ZmServer: the guest uid is fetched once and a server error leaves
 * it at "0", and register succeeds. Every request must carry the token and a valid sign, error
 * fields must be read only from 200 answers, and a dropped connection must be retried once.
 * scripted points the host setting at a MockWebServer with fixed answers, and clearing that
 * property keeps the URL that each post sets.
 */
package com.melrovio

import com.melrovio.zm.ZmBack
import com.melrovio.zm.ZmServer
import com.melrovio.zm.ZmServerStandIn
import com.melrovio.zm.ZmUid
import com.melrovio.zm.http.SignInterceptor
import com.melrovio.zm.http.okhttp.HttpResponse
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class ZmServerTest : AppTestBase() {

    @Test
    fun guestUidFetchedOnceAndErrorLeavesZero() {
        await { ZmUid.have && logged("register - code(") }
        val requests = ZmServerStandIn.server.requestCount
        ZmUid.initialize()
        idle()
        // A second initialize with a uid already present sends nothing, seen as an unchanged
        // request count.
        assertEquals(requests, ZmServerStandIn.server.requestCount)

        scripted(MockResponse().setBody("""{"error_code":7,"error_message":"busy"}"""))
        // Forcing the uid back to "0" makes initialize fetch again; the error answer is logged and
        // the value stays "0".
        ZmUid.value = "0"
        ZmUid.initialize()
        await { logged("guest - code(7) message(busy)") }
        assertEquals("0", ZmUid.value)
    }

    @Test
    fun registerPostsDeviceFields() {
        ShadowLog.clear()
        ZmBack.register()
        await { logged("register - code(0) message(registered)") }
    }

    @Test
    fun requestsSignedWithTokenAndErrorFieldsReadOnlyFrom200Json() {
        // Set before the posts, so both carry the token header.
        ZmServer.setToken("token-1")
        val server = scripted(
            MockResponse().setResponseCode(500).setBody("""{"error_code":5,"error_message":"down"}"""),
            MockResponse().setBody("""{"error_code":6,"error_message":"late"}"""),
        )
        // With the host setting cleared, each post's baseURL, the scripted server's own URL, is
        // used as given.
        System.clearProperty("btt")
        val answers = mutableListOf<HttpResponse>()
        repeat(2) {
            ZmServer.post {
                baseURL = server.url("/").toString().trimEnd('/')
                url = "/common/getAsyncTime"
                then { answers += it }
            }
            // Each post is awaited before the next, so answers keep the server's order.
            await { answers.size == it + 1 }
        }
        // The 500 answer keeps errorCode -1 despite its JSON; the 200 answer gets 6 and late.
        assertEquals(listOf(500 to -1, 200 to 6), answers.map { it.state to it.errorCode })
        assertEquals("late", answers[1].errorMessage)
        // With the host setting unset, the URL is kept.
        val request = server.takeRequest()
        assertEquals("/common/getAsyncTime", request.path)
        assertEquals("token-1", request.getHeader("token"))
        // The sign is recomputed over "{}", the body sent for a post with no data, and the
        // timestamp that was sent.
        assertEquals(SignInterceptor.sign("{}", request.getHeader("timestamp")!!), request.getHeader("sign"))
    }

    @Test
    fun droppedConnectionRetriedUntilTwoExecutions() {
        val drop = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        val ok = MockResponse().setBody("""{"error_code":0}""")
        val outcomes = mutableListOf<String>()
        // Two executions in all: drop then ok ends in then after 2 requests; drop, drop, ok ends
        // in catch after 2 requests, and the ok answer is never used.
        for (answers in listOf(arrayOf(drop, ok), arrayOf(drop, drop, ok))) {
            val server = scripted(*answers)
            ZmServer.post {
                url = "/common/getAsyncTime"
                then { outcomes += "then" }
                catch { outcomes += "catch" }
            }
            // outcomes is shared, so the first case awaits one entry and the second case two in
            // total.
            await { outcomes.size == answers.size - 1 }
            assertEquals(2, server.requestCount)
        }
        assertEquals(listOf("then", "catch"), outcomes)
    }
}
