// Stands in for an R8-merged suspend lambda under the name tasks gives it; the code builds only kind 8, Compose ui's
// global snapshot drain (GlobalSnapshotManager): for each signal, clear the flag and send the apply notifications.
package tasks

import androidx.compose.runtime.snapshots.Snapshot
import app.compose.host.GlobalObserverState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel

class ChannelDrainTask(
    private val channel: ReceiveChannel<Unit>,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (signal in channel) {
            GlobalObserverState.sent.set(false)
            Snapshot.sendApplyNotifications()
        }
    }
}
