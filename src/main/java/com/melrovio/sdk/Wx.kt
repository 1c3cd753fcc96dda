/*
 * Handles WeChat login answers through the Tencent open SDK. api is created lazily on first use
 * from AppContext.context, so App.onCreate must have set that context. onLogin receives the
 * SendAuth answer, logs its code and message, and acts only on ERR_OK.
 */
package com.melrovio.sdk

import com.melrovio.zm.ZmTrace
import com.melrovio.zm.ZmUid
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import infra.core.app.AppContext
import timber.log.Timber

/**
 * WeChat login.
 */
object Wx {

    /**
     * Placeholder app id; the real one comes with the app's WeChat registration.
     */
    const val APP_ID = "wx0000000000000000"

    /**
     * The false argument turns off the SDK's signature check.
     */
    val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(AppContext.context, APP_ID, false) }

    /**
     * Binds a successful login to the account; any other answer is only logged.
     */
    fun onLogin(resp: SendAuth.Resp) {
        Timber.i("onLogin - code(%d) message(%s)", resp.errCode, resp.errStr)
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) return
        // The trace runs before the bind; WxTest shows the bind sending openId as open_id and code
        // as access_token.
        ZmTrace.onLogin(resp.code)
        ZmUid.wx(resp.openId, resp.code)
    }
}
