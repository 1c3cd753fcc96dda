// Stand-in for the common library's app runtime: the app's context and one app-wide lifecycle owner.
package core.common.app

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import infra.core.app.AppContext

object AppRuntime {

    // Resumed while the app runs.
    private val owner by lazy {
        object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override val lifecycle: Lifecycle get() = registry
        }
    }

    fun context(): Context = AppContext.context

    fun lifecycleOwner(): LifecycleOwner = owner
}
