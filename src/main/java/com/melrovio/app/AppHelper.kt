/*
 * Gives the private preferences file named app; it reads AppContext.context, so App.onCreate must
 * run first.
 */
package com.melrovio.app

import android.content.Context
import android.content.SharedPreferences
import infra.core.app.AppContext

object AppHelper {

    /**
     * The app's one preferences file.
     */
    fun sharedPreferences(): SharedPreferences =
        AppContext.context.getSharedPreferences("app", Context.MODE_PRIVATE)
}
