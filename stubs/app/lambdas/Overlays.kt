// Stands in for Compose's popup internals (the overlay a composable shows over its anchor) under invented names in
// app.lambdas: OverlayHandle (the shown overlay, with the action that brings it up to date with its anchor),
// OverlayAnchor (the anchor's bounds in the window), OverlayConfig, and Overlays, which show content through the real
// Popup.
package app.lambdas

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.window.Popup
import u2.q_2

class OverlayHandle {
    /** Brings the overlay up to date with its anchor; set while the overlay's effect is active. */
    var updateAction: (() -> Unit)? = null
}

class OverlayAnchor {
    /** The anchor's bounds in the window, once known. */
    var bounds: Rect? = null
}

class OverlayConfig

object Overlays {
    /** The overlay's content, stacked in a box. Only the force bit of changed carries over. */
    @JvmStatic
    fun overlayContent(content: Any, composer: Composer, changed: Int) {
        q_2.call(composer, changed and 1) {
            Box { invokeContent(content) }
        }
    }

    /** Shows content in a popup until onDismiss; each composition first runs the handle's update action. */
    @JvmStatic
    fun showOverlay(onDismiss: () -> Unit, modifier: Modifier, handle: OverlayHandle, content: Any, composer: Composer, changed: Int) {
        q_2.call(composer, changed and 1) {
            SideEffect { handle.updateAction?.invoke() }
            Popup(onDismissRequest = onDismiss) {
                Box(modifier) { invokeContent(content) }
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun invokeContent(content: Any) {
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Any?)(currentComposer, 0)
    }
}
