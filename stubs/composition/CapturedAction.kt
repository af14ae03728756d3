// Stands in for an R8-merged lambda class under the invented name composition.CapturedAction (three captured values
// and a kind): kind 17 is an overlay's update action, which takes its anchor's bounds in the window from the anchor's
// layout coordinates while they are attached.
package composition

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import app.lambdas.OverlayAnchor

class CapturedAction(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : () -> Unit {
    override fun invoke() {
        val anchor = first as OverlayAnchor
        val coordinates = second as LayoutCoordinates
        if (coordinates.isAttached) anchor.bounds = coordinates.boundsInWindow()
    }
}
