// Stand-in for CameraX's internal init state (CameraX.InternalInitState, not served) under the name state gives it,
// and the owner-to-target role app.dispatch.MultiTaskDispatcher implements.
package state

enum class InitializationState {
    UNINITIALIZED, INITIALIZING, INITIALIZED, SHUTDOWN;

    companion object {
        /** The state a fresh provider starts in. */
        @JvmField
        val initial = UNINITIALIZED
    }
}

/** Gives the target it holds for an owner (app.dispatch.MultiTaskDispatcher's getTarget). */
interface StateListener {
    fun getTarget(owner: androidx.lifecycle.x0_2): Any?
}
