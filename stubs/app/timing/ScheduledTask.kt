// Stands in for Compose's pointer-event handler coroutine (SuspendingPointerInputModifierNodeImpl's
// PointerEventHandlerCoroutine, internal) under the name app.timing gives it: completion = the continuation of the
// pointer event it awaits, null while none is awaited; DelayedActionCoroutine's last kind resumes it with the timeout.
package app.timing

import kotlin.coroutines.Continuation

class ScheduledTask {
    @Volatile var completion: Continuation<Any?>? = null
}
