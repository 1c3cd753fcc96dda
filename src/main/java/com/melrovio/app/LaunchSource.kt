/*
 * Sources of a launch, each with a fixed int value.
 */
package com.melrovio.app

enum class LaunchSource(val value: Int) {
    Unknown(0),
    Zm(1),
}
