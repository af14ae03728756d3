/*
 * Runs one of several deferred jobs picked by kind: an action guarded by a WebRtcCallSession, the
 * 45-second timeout for a ringing incoming call, or a username callback. The timeout job clears
 * the state of IncomingCallNotifier under its lock, then stops the sound, vibration and
 * notification outside it.
 */
package app.call4

import android.content.Context
import android.media.Ringtone
import support.NotificationManagerWrapper

// Runnable shared by several callbacks; [kind] selects what [run] does with [first] and [second].
// The other kinds (2 to 12, 14 and up: camera pipeline, executor, audio devices, voice notes) are
// in CameraPipelineTask.
class CallTask2 : Runnable {
    /**
     * Each kind casts first and second to its own types in run, so a value of the wrong type for
     * the kind throws ClassCastException there.
     */
    val kind: Int
    val first: Any
    val second: Any

    constructor(kind: Int, first: Any, second: Any) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun run() {
        when (kind) {
            // Skips the action once the session is disposed, so a job that runs late does nothing.
            0 -> {
                val manager = first as WebRtcCallSession
                val action = second as () -> Unit
                if (!manager.disposed) action()
            }
            // Posted by showIncomingCall with a token for the call it rang. Only the bookkeeping
            // runs under the notifier lock; stopping the ringtone, vibration and notification
            // comes after the lock is released.
            1 -> {
                val context = first as Context
                val token = second as IncomingCallTimeoutToken
                var notificationId: Int? = null
                var ringtone: Ringtone? = null
                val onTimeout =
                    synchronized(IncomingCallNotifier.lock) {
                        val currentKey =
                            CallHelpers.trimOrFallback(
                                IncomingCallNotifier.callId.orEmpty(),
                                IncomingCallNotifier.conversationId.orEmpty(),
                            )
                        // A stale token means the call was replaced, cancelled or already timed
                        // out, and run stops. This return leaves run itself, not just the lock
                        // block.
                        if (!CallHelpers.matchesToken(token, currentKey, IncomingCallNotifier.generation)) {
                            return
                        }
                        val callId = IncomingCallNotifier.callId.orEmpty()
                        val conversationId = IncomingCallNotifier.conversationId.orEmpty()
                        IncomingCallNotifier.timeoutTask = null
                        // Bumping generation makes every earlier token and claim for this call
                        // stale.
                        IncomingCallNotifier.generation += 1
                        IncomingCallNotifier.callId = null
                        IncomingCallNotifier.conversationId = null
                        notificationId = IncomingCallNotifier.notificationId
                        IncomingCallNotifier.notificationId = null
                        ringtone = IncomingCallNotifier.ringtone
                        IncomingCallNotifier.ringtone = null
                        // Records the timeout with the ids read before they were cleared, plus the
                        // token's key and generation.
                        CallStateCache.snapshot(
                            IncomingCallTimeoutEvent(callId, conversationId, token.callKey, token.generation)
                        )
                    }
                ringtone?.let {
                    try {
                        it.stop()
                    } catch (e: Exception) {
                    }
                }
                try {
                    IncomingCallNotifier.getVibrator(context)?.cancel()
                } catch (e: Exception) {
                }
                notificationId?.let { id ->
                    try {
                        NotificationManagerWrapper(context).manager.cancel(null as String?, id)
                    } catch (e: Exception) {
                    }
                }
                IncomingCallNotifier.clearPendingCall(token.callKey)
                val key = token.callKey
                synchronized(CallHelpers.stateLock) {
                    // Resets callState to idle only when the pending call is the one that timed
                    // out. A blank key leaves the state alone.
                    if (!key.isNullOrBlank() && key == CallHelpers.pendingCallKey) {
                        CallHelpers.pendingCallKey = null
                        CallHelpers.callState = "idle"
                    }
                }
                // The value from snapshot is invoked only after the ringing state, the
                // notification and the pending call have all been cleared.
                onTimeout.invoke()
            }
            13 -> {
                val callback = first as Function1<String, Unit>
                val username = second as String
                callback.invoke(username)
            }


        }
    }
}
