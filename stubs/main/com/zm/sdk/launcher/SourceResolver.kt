// Stand-in for the launcher SDK's source resolver: the app's first install time.
package com.zm.sdk.launcher

import infra.core.app.AppContext

object SourceResolver {
    fun firstTime(): Long = AppContext.context.let {
        it.packageManager.getPackageInfo(it.packageName, 0).firstInstallTime
    }
}
