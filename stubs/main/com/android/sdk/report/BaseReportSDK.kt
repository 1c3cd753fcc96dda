// Stand-in for the report SDK: logs each event, so a run shows what was reported.
package com.android.sdk.report

import android.util.Log

object BaseReportSDK {

    private const val TAG = "BaseReportSDK"

    fun onOneEvent(group: String, event: String, payload: List<String?>) {
        Log.i(TAG, "onOneEvent - $group $event $payload")
    }

    fun onBhOneEvent(event: String, payload: List<String>) {
        Log.i(TAG, "onBhOneEvent - $event $payload")
    }

    fun onEvent(group: String, event: String, payload: List<String>) {
        Log.i(TAG, "onEvent - $group $event $payload")
    }
}
