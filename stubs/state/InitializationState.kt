// Stand-in for CameraX's internal init state (CameraX.InternalInitState, not served) under the name state gives it.
package state

enum class InitializationState {
    UNINITIALIZED, INITIALIZING, INITIALIZED, SHUTDOWN;

    companion object {
        /** The state a fresh provider starts in. */
        @JvmField
        val initial = UNINITIALIZED
    }
}
