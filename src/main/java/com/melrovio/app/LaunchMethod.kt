/*
 * Ways a launch began, each with a fixed int value.
 */
package com.melrovio.app

enum class LaunchMethod(val value: Int) {
    Unknown(0),
    User(1),
    Pull(2),
}
