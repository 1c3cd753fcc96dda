/*
 * Cold or hot launch, with values starting at 1 rather than 0.
 */
package com.melrovio.app

enum class LaunchState(val value: Int) {
    Cold(1),
    Hot(2),
}
