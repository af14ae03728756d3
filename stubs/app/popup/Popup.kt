// Stand-ins for Compose ui's PopupLayout (its position provider and position update), PopupPositionProvider and the
// effect result of the popup's position effect (nothing to undo), under the names app.popup gives them.
package app.popup

import androidx.compose.runtime.DisposableEffectResult

typealias PositionProvider = androidx.compose.ui.window.PopupPositionProvider

class PopupHost {
    var positionProvider: PositionProvider? = null
        private set
    var positionUpdates: Int = 0
        private set

    fun setPositionProvider(provider: PositionProvider) {
        positionProvider = provider
    }

    fun updatePosition() {
        positionUpdates++
    }
}

class PositionResult : DisposableEffectResult {
    override fun dispose() {
    }
}
