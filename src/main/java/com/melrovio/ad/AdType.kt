/*
 * The ad kinds; Ad's companion gives each one different views.
 */
package com.melrovio.ad

enum class AdType {
    BANNER,
    DIALOGUE,
    INTERSTITIAL,
    REWARD,
    SPLASH,
}
