// Stands in for the cancellation check the guarded LiveKit option tasks (app.media.options GuardedPrimaryTask,
// GuardedResultTask) ask before they run: written from those callers.
package cancellation

interface CancelProbe {
    fun isCancelled(): Boolean
}
