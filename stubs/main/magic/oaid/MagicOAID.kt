// Stand-in for the OAID library: no OAID provider here, so no OAID.
package magic.oaid

import android.content.Context

object MagicOAID {
    fun get(context: Context): String? = null
}
