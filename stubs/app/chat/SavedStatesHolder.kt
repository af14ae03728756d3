// Stands in for Compose's SaveableStateHolderImpl (internal) under the names app.chat gives it: the registry of
// each key on screen and the states saved for keys that left; a child registry hands on to the real
// SaveableStateRegistry, saveAll being its performSave.
package app.chat

import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

class SavedStatesHolder(
    val savedStates: MutableMap<Any?, Map<String, List<Any?>>> = HashMap(),
) {
    val registries = HashMap<Any?, ChildRegistry>()
}

class ChildRegistry(val registry: SaveableStateRegistry) : SaveableStateRegistry by registry {
    fun saveAll(): Map<String, List<Any?>> = registry.performSave()
}

/** androidx.lifecycle's Lifecycle.removeObserver under its R8 name. */
fun Lifecycle.b(observer: LifecycleObserver) = removeObserver(observer)
