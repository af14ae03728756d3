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
    val registries = Registries()

    // Under their R8 names (support.CallbackAdapter kind 1): a = savedStates, b = registries.
    val a: MutableMap<Any?, Map<String, List<Any?>>> get() = savedStates
    val b: Registries get() = registries
}

/** The registries by key; b = containsKey and m = put, their R8 names. */
class Registries : HashMap<Any?, ChildRegistry>() {
    fun b(key: Any?): Boolean = containsKey(key)

    fun m(key: Any?, registry: ChildRegistry) = put(key, registry)
}

class ChildRegistry(val registry: SaveableStateRegistry) : SaveableStateRegistry by registry {
    fun saveAll(): Map<String, List<Any?>> = registry.performSave()

    // Under its R8 name (a5.CameraTaskDispatcher kind 6): what writes the saved values into a bundle.
    val b: BundleWriter get() = BundleWriter(this)
}

/** b writes each saved key's values into the bundle, as Compose's saved-state provider does (toBundle). */
class BundleWriter(private val registry: ChildRegistry) {
    fun b(bundle: android.os.Bundle) {
        registry.saveAll().forEach { (key, values) -> bundle.putSerializable(key, ArrayList(values)) }
    }
}

/** androidx.lifecycle's Lifecycle.removeObserver under its R8 name. */
fun Lifecycle.b(observer: LifecycleObserver) = removeObserver(observer)
