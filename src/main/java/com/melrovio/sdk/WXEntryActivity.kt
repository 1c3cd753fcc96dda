/*
 * Handles WeChat SDK callbacks: onCreate passes the launching intent to Wx.api, which calls back
 * onReq or onResp, and only a SendAuth login response is forwarded to Wx.onLogin.
 */
package com.melrovio.sdk

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import timber.log.Timber

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
        Wx.api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        Timber.i("onReq")
    }

    override fun onResp(resp: BaseResp) {
        Timber.i("onResp")
        if (resp is SendAuth.Resp) {
            Wx.onLogin(resp)
        }
        // Every response, login or not, closes this activity.
        finish()
    }
}
