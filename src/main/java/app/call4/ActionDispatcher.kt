package app.call4

/** Hands a camera-switch step to the call's task thread (TaskRunner's), after the work already queued there. */
class ActionDispatcher {
    fun dispatch(step: () -> Any?) = TaskRunner.executor.execute { step() }
}
