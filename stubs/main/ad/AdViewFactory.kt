// Stand-in for the ad SDK's request side (an ad service is not rebuilt here): a position that is
// not blank gets an ad; answers come later, as from a network.
package ad

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlin.concurrent.thread

class AdResult(val position: String, val success: Boolean)

class SplashRequest(private val position: String) {
    fun watch(callback: (AdResult?) -> Unit) {
        thread { callback(AdResult(position, position.isNotBlank())) }
    }
}

object AdViewFactory {

    fun requestAd(position: String): LiveData<AdResult?> {
        Log.i("AdViewFactory", "requestAd - $position")
        return MutableLiveData<AdResult?>().apply { postValue(AdResult(position, position.isNotBlank())) }
    }

    fun requestSplash(position: String): SplashRequest {
        Log.i("AdViewFactory", "requestSplash - $position")
        return SplashRequest(position)
    }

    fun preLoad() {
        Log.i("AdViewFactory", "preLoad")
    }
}
