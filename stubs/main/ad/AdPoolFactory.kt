// Stand-in for the ad SDK's view pool: a plain clickable ad view; a click rewards, then closes it.
package ad

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView

class AdView(context: Context, position: String) : TextView(context) {

    private var show: () -> Unit = {}
    private var reward: () -> Unit = {}
    private var close: () -> Unit = {}

    init {
        text = "AD $position"
        setBackgroundColor(Color.YELLOW)
        setOnClickListener {
            reward()
            (parent as? ViewGroup)?.removeView(this)
            close()
        }
    }

    fun onAdShow(handler: () -> Unit) {
        show = handler
    }

    fun onReward(handler: () -> Unit) {
        reward = handler
    }

    fun onAdClose(handler: () -> Unit) {
        close = handler
    }

    internal fun shown() = show()
}

object AdPoolFactory {

    fun loadAd(result: AdResult, view: ViewGroup): AdView? {
        if (!result.success) return null
        val ad = AdView(view.context, result.position)
        view.addView(ad, MATCH_PARENT, MATCH_PARENT)
        // Shown once in place, after the caller has set its handlers.
        Handler(Looper.getMainLooper()).post { ad.shown() }
        return ad
    }
}
