/*
 * Plays the WeChat app's side of a login through the SDK's MMessageActV2, then creates the screen
 * it starts. A cancelled answer must be logged but never bound, an ERR_OK answer must be bound
 * through the server, and both screens must finish.
 */
package com.melrovio

import android.os.Bundle
import com.melrovio.sdk.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WxTest : AppTestBase() {

    /** Sends a login answer the way the WeChat app does, then opens the screen it starts. */
    private fun answer(errCode: Int): WXEntryActivity {
        val app = RuntimeEnvironment.getApplication()
        // Fixed code and openId let the bind request body be matched exactly.
        val resp = SendAuth.Resp().apply {
            this.errCode = errCode
            code = "auth-code"
            openId = "open-1"
        }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            bundle = Bundle().apply {
                resp.toBundle(this)
                putString("wx_token_key", "com.tencent.mm.openapi.token")
            }
        })
        // Robolectric records the activity that MMessageActV2 started instead of launching it.
        val intent = shadowOf(app).nextStartedActivity
        // The manifest's alias leads the WeChat app's intent here.
        assertEquals(WXEntryActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.targetActivity)
        // Only create runs, so isFinishing being true means onCreate itself asked to finish.
        return Robolectric.buildActivity(WXEntryActivity::class.java, intent).create().get()
    }

    @Test
    fun loginAnswerBindsOnSuccessAndAlwaysFinishes() {
        val cancelled = answer(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertTrue(cancelled.isFinishing)
        // ERR_USER_CANCEL logs as code(-2), and no wx bind log may follow.
        assertTrue(logged("onLogin - code(-2)"))
        assertFalse(logged("wx - id("))

        val ok = answer(BaseResp.ErrCode.ERR_OK)
        assertTrue(ok.isFinishing)
        // The bind answers from another thread, so it is awaited; the logged request shows a null
        // token and the body built from openId and code.
        await { logged("wx - code(0) message()") }
        assertTrue(logged("""/common/bind/wx token(null) {"open_id":"open-1","access_token":"auth-code"}"""))
    }
}
