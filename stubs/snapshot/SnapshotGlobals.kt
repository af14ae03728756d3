// Stands in for Compose runtime's global snapshot state (the lock, the global write observers, advancing the global
// snapshot; private to Compose) under the name snapshot gives it. A new observer in the list is registered with the
// real runtime (Snapshot.registerGlobalWriteObserver); advance() sends the pending apply notifications, which
// advances the global snapshot when it has changes.
package snapshot

import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot

object SnapshotGlobals {
    @JvmField val lock = Any()

    private val handles = HashMap<(Any) -> Unit, ObserverHandle>()

    var writeObservers: List<(Any) -> Unit> = emptyList()
        set(value) {
            for (observer in value) {
                if (observer !in handles) handles[observer] = Snapshot.registerGlobalWriteObserver(observer)
            }
            for (observer in handles.keys - value.toSet()) handles.remove(observer)?.dispose()
            field = value
        }

    fun advance() = Snapshot.sendApplyNotifications()
}
