/*
 * Turns back-navigation events into a call to the host surface's onBack. Only a completed gesture
 * acts; start, progress and cancel are ignored.
 */
package app.navigation

import app.action.BackHandlerInfo
import app.action.VisualFocusSurface
import app.backevent.BackNavigationEvent
import app.backevent.BackNavigationHandler

internal class NavigationHandler(
    private val host: VisualFocusSurface,
    initialInfo: BackHandlerInfo,
) : BackNavigationHandler() {
    /**
     * It starts disabled, so it gets no back events until isEnabled is set elsewhere.
     */
    init {
        info = initialInfo
        isEnabled = false
    }

    override fun onStarted(event: BackNavigationEvent) = Unit

    override fun onCompleted() {
        host.onBack.invoke()
    }

    override fun onProgressed(navigationEvent: BackNavigationEvent) = Unit

    override fun onCancelled() = Unit
}
