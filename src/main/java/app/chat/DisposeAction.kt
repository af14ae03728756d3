/*
 * Undoes a registration made by a composition effect, chosen by branch: writing a child registry's
 * values back into its holder, removing an entry from a state list and from its observer's scopes,
 * or detaching a lifecycle watcher and releasing a launch handle.
 */
package app.chat

import androidx.lifecycle.LifecycleOwner
import app.launcher.LaunchHandle
import app.lifecycle.LifecycleWatcher
import androidx.compose.runtime.DisposableEffectResult as DisposableResult
import app.snapshot.StateList
import app.tracking.StateObserver
import kotlin.jvm.internal.Ref

/**
 * Disposes the resource held by this action, dispatched by [branch].
 */
class DisposeAction(
    @JvmField val l1: Any?,
    @JvmField val l0: Any?,
    @JvmField val l2: Any?,
    @JvmField val branch: Int
) : DisposableResult {

    override fun dispose() {
        when (branch) {
            0 -> {
                val owner = l1 as SavedStatesHolder
                // The registry is removed under key l0 first, whether or not it is this one.
                val removed = owner.registries.remove(l0)
                val registry = l2 as ChildRegistry
                // Only the registry that is still current writes its values back.
                if (removed === registry) {
                    val savedStates = owner.savedStates
                    val snapshot = registry.saveAll()
                    // An empty snapshot deletes the key instead of storing an empty snapshot.
                    if (snapshot.isEmpty()) {
                        savedStates.remove(l0)
                    } else {
                        savedStates.put(l0, snapshot)
                    }
                }
            }

            1 -> {
                (l1 as StateList).remove(l0)
                (l2 as StateObserver).scopes.remove(l0)
            }

            else -> {
                (l1 as LifecycleOwner).lifecycle.b(l0 as LifecycleWatcher)
                ((l2 as Ref.ObjectRef<*>).element as LaunchHandle?)?.release()
            }
        }
    }
}
