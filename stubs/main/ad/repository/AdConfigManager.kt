// Stand-in for the ad SDK's config repository.
package ad.repository

import android.util.Log

object AdConfigManager {
    fun preLoadSSPConfig(position: String) {
        Log.i("AdConfigManager", "preLoadSSPConfig - $position")
    }
}
