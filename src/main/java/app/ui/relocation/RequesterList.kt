/*
 * Keeps registered RequesterModifier nodes and asks each one, in list order, to bring the same
 * rectangle into view.
 */
package app.ui.relocation

import androidx.compose.ui.geometry.Rect as ComposeRect
import app.collections.MutableArrayVector
import app.ui.scroll.bringIntoView

class RequesterList {
    /**
     * Starts with room for 16 entries. Iteration is bounded by size, not by the array length.
     */
    val requests = MutableArrayVector(arrayOfNulls<RequesterModifier>(16))

    /**
     * Each bringIntoView call suspends until it finishes before the next requester is handled.
     */
    suspend fun processRequests(rect: ComposeRect) {
        val array = requests.content
        var i = 0
        val n = requests.size
        while (i < n) {
            val requester = array[i] as RequesterModifier
            bringIntoView(requester) { rect }
            i++
        }
    }
}
