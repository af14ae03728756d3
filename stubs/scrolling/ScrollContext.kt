// Stands in for foundation's scrolling internals under invented names in scrolling: ScrollContext (the scope a fling
// scrolls in, the real ScrollScope) and ScrollThresholds (isNegligible: a delta under half a pixel).
package scrolling

import kotlin.math.abs

typealias ScrollContext = androidx.compose.foundation.gestures.ScrollScope

object ScrollThresholds {
    @JvmStatic
    fun isNegligible(delta: Float): Boolean = abs(delta) < 0.5f
}
