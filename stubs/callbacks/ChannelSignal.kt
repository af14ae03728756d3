// Stands in for an R8-merged callback under the name callbacks gives it; the code builds only kind 11, Compose ui's
// global snapshot write observer (GlobalSnapshotManager): on a write, signal the drain task once until it has run.
package callbacks

import app.compose.host.GlobalObserverState
import kotlinx.coroutines.channels.SendChannel

class ChannelSignal(private val channel: SendChannel<Unit>, private val kind: Int) : (Any) -> Unit {
    override fun invoke(state: Any) {
        if (GlobalObserverState.sent.compareAndSet(false, true)) {
            channel.trySend(Unit)
        }
    }
}
