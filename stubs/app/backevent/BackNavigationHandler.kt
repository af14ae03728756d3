// Stands in for androidx.navigationevent's NavigationEventHandler and NavigationEvent (not served), under the names
// app.backevent gives them: a handler with its info and enabled flag, told of a back gesture's start, progress,
// completion or cancellation.
package app.backevent

abstract class BackNavigationHandler {
    var info: Any? = null
    var isEnabled: Boolean = true

    open fun onStarted(event: BackNavigationEvent) = Unit

    open fun onProgressed(navigationEvent: BackNavigationEvent) = Unit

    open fun onCompleted() = Unit

    open fun onCancelled() = Unit
}

/** One step of a back gesture: where the touch is and how far the gesture has come (0..1). */
class BackNavigationEvent(val touchX: Float, val touchY: Float, val progress: Float)
