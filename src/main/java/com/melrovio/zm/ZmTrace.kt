package com.melrovio.zm

import android.os.Process
import com.android.sdk.report.BaseReportSDK
import com.melrovio.app.LaunchSource
import com.melrovio.app.LaunchState
import com.melrovio.app.LaunchTracker
import infra.core.app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import magicx.device.model.DeviceModel
import timber.log.Timber

/**
 * Zm 埋点。
 */
object ZmTrace {

    /**
     * 事件 - 保活。
     */
    private const val EVENT_NU = "nu"

    /**
     * 事件 - 保活 - 设备创建时间。
     */
    private const val EVENT_NU_NUD = "nud"

    /**
     * 事件 - 在线。
     */
    private const val EVENT_ON = "on"

    /**
     * 事件 - 在线 - A。
     */
    private const val EVENT_ON_A = "a"

    /**
     * 事件 - 在线 - A - 间隔（毫秒）。
     */
    private const val EVENT_ON_A_INTERVAL = 1800000L

    /**
     * 事件 - 在线 - I。
     */
    private const val EVENT_ON_I = "i"

    /**
     * 事件 - 在线 - L。
     */
    private const val EVENT_ON_L = "ol"

    /**
     * 事件 - 在线 - O。
     */
    private const val EVENT_ON_O = "o"

    /**
     * 热启动间隔时间。
     */
    private val hotInterval: Long
        get() = 30000 // 半分钟

    /**
     * 热启动状态时间戳，0表示非热态。
     */
    private var hotTimestamp: Long = 0

    /**
     * 是否热态。
     */
    private val hotting
        get() = if (hotTimestamp <= 0) {
            // 非热启动状态
            false
        } else {
            // 热启动状态
            val interval = System.currentTimeMillis() - hotTimestamp
            // True only once the pause has lasted at least 30000 ms: paused at 1000000 and resumed
            // at 1040000 gives 40000, so true; resumed at 1010000 gives 10000, so false.
            interval >= hotInterval
        }

    /**
     * 激活。
     */
    fun onAlive() {
        Timber.i("onAlive")
        // Nothing is sent when ZmUdi.none holds, which also covers a missing device create time
        // used in the payload below.
        if (ZmUdi.none) {
            // 无UDI，不上报
        } else {
            BaseReportSDK.onOneEvent(
                EVENT_NU,
                EVENT_NU_NUD,
                listOf(
                    DeviceModel.getCreateTime(AppContext.context),
                    "0"
                )
            )
        }
    }

    /**
     * 热触发 - 暂停。
     */
    fun onHotPause() {
        // Each pause overwrites the stamp, so the gap is measured from the latest pause; the stamp
        // is not cleared on resume.
        hotTimestamp = System.currentTimeMillis()
    }

    /**
     * 热触发 - 回到前台。
     */
    fun onHotResume() {
        if (hotting) {
            // O is sent before I, which carries the hot launch state value.
            onOnlineByO()
            onOnlineByI(LaunchState.Hot.value.toString())
        } else {
            // 非热态
        }
    }

    /**
     * 登录。
     */
    fun onLogin(session: String) {
        BaseReportSDK.onOneEvent("smug", "user_active", listOf())
    }

    /**
     * 在线。
     */
    fun onOnlineByA(payload: List<String>) {
        Timber.i("onOnlineByA")
        BaseReportSDK.onBhOneEvent(EVENT_ON_A, payload)
    }

    /**
     * 在线。
     */
    fun onOnlineByI(launchState: String) {
        Timber.i("onOnlineByI")
        BaseReportSDK.onBhOneEvent(EVENT_ON_I, listOf(launchState))
    }

    /**
     * 在线。
     */
    fun onOnlineByL() {
        Timber.i("onOnlineByL")
        BaseReportSDK.onBhOneEvent(EVENT_ON_L, listOf(LaunchTracker.launchSource.value.toString()))
    }

    /**
     * 在线。
     */
    fun onOnlineByO() {
        Timber.i("onOnlineByO")
        BaseReportSDK.onBhOneEvent(EVENT_ON_O, listOf("1"))
    }

    /**
     * 打点。
     */
    fun onTrace(event: String, payload: List<String>) {
        Timber.i("onTrace - $event")
        BaseReportSDK.onEvent("smug", event, payload)
    }

    /**
     * 打点。
     */
    fun onTraceOnCore(event: String, payload: List<String>) {
        BaseReportSDK.onOneEvent("smug", event, payload)
    }

    /**
     * 定时在线 - A。
     */
    fun scheduleOnlineByA() {
        Timber.i("scheduleOnlineByA")
        GlobalScope.launch(Dispatchers.Main) {
            delay(EVENT_ON_A_INTERVAL)
            // Payload: a fixed 4, the current process id, milliseconds since
            // LaunchTracker.launchTime, an empty field and the 1800000 ms interval.
            onOnlineByA(
                listOf(
                    "4",
                    Process.myPid().toString(),
                    (System.currentTimeMillis() - LaunchTracker.launchTime).toString(),
                    "",
                    EVENT_ON_A_INTERVAL.toString()

                )
            )
            // Re-arms itself, so reports repeat every 30 minutes for the process lifetime; each
            // outside call starts another independent chain.
            scheduleOnlineByA()
        }
    }

    /**
     * 尝试进行在线事件上报。
     */
    fun tryOnlineOnApplicationCreate() {
        GlobalScope.launch(Dispatchers.Main) {
            delay(5000)
            if (!LaunchTracker.firstLaunch) {
                // 非首次启动
            } else {
                // Only an Unknown source is claimed as Zm and reported; if another source was set
                // during the five-second wait, nothing is sent.
                if (LaunchTracker.launchSource == LaunchSource.Unknown) {
                    LaunchTracker.launchSource = LaunchSource.Zm
                }else{
                    return@launch
                }
                onOnlineByL()
            }
        }
    }

}
