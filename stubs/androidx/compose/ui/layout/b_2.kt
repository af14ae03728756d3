// Stand-in for Compose ui's window-insets rulers table under its R8 name b_2: b is the list of ruler pairs (one per
// insets type), a(collector, rulers, insets, width, height) provides a ruler set's four sides from insets.
package androidx.compose.ui.layout

import androidx.core.graphics.Insets
import app.layout.RectRulers
import app.layout.RulerPair
import app.node.LineCollector

object b_2 {
    @JvmField
    val b: MutableList<RulerPair> = ArrayList()

    @JvmStatic
    fun a(collector: LineCollector, rulers: RectRulers, insets: Insets, width: Int, height: Int) {
        collector.put(rulers.left(), insets.left)
        collector.put(rulers.top(), insets.top)
        collector.put(rulers.right(), width - insets.right)
        collector.put(rulers.bottom(), height - insets.bottom)
    }
}
