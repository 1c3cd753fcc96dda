// Stand-in for the infra library's app context holder: the app sets it at start.
package infra.core.app

import android.content.Context

object AppContext {
    lateinit var context: Context
}
