// Stand-ins for Compose's LocalViewConfiguration and ViewConfiguration under the names platform gives them: the
// local and the long-press timeout it gives (Android's own by default).
package platform

import android.view.ViewConfiguration

object Locals {
    class Local(val default: Any?)

    val viewConfiguration = Local(ViewTimings(ViewConfiguration.getLongPressTimeout().toLong()))
}

class ViewTimings(private val longPressTimeout: Long) {
    fun longPressTimeoutMillis(): Long = longPressTimeout
}
