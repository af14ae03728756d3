package call

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A call's signalling as app.coroutines.SuspendTask kind 18 follows it: every signal its [session] emits is handed
 * to [onSignal] (OwnerCollector kind 8) while the collecting job runs.
 */
class CallController(val session: SignalSession, val onSignal: (Any?) -> Unit) {
    /** The call's session and the signals it receives. */
    class SignalSession {
        val signals = Signals()
    }

    class Signals {
        val flow = MutableSharedFlow<Any?>(extraBufferCapacity = 64)
    }
}
