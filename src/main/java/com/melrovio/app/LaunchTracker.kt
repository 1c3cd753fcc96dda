package com.melrovio.app

object LaunchTracker {

    var launchMethod: LaunchMethod = LaunchMethod.Pull

    var launchSource: LaunchSource = LaunchSource.Unknown

    var launchState: LaunchState = LaunchState.Cold

    /**
     * Taken when this object is first accessed, not at process start.
     */
    var launchTime = System.currentTimeMillis()

    // An unknown launch method is reported as a user launch
    val launchMethodValue get() = launchMethod.let { if (it == LaunchMethod.Unknown) LaunchMethod.User else it }.value

    val launchStateValue get() = launchState.value.toString()

    var pulled = false

    // 1 when the app was pulled up, otherwise 0
    val pull get() = if (pulled) 1 else 0

    var firstLaunch = true

    /**
     * Switches to a hot user launch and clears firstLaunch; launchSource and launchTime keep their
     * earlier values.
     */
    fun markHotLaunch() {
        this.launchMethod = LaunchMethod.User
        this.launchState = LaunchState.Hot
        this.firstLaunch = false
    }
}
