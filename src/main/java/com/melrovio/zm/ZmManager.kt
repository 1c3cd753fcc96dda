/*
 * Logs, then initializes ZmServer, whose post builder ZmBack uses.
 */
package com.melrovio.zm

import timber.log.Timber

object ZmManager {

    fun initialize() {
        Timber.i("initialize")
        ZmServer.initialize()
    }
}
