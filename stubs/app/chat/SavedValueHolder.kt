// Stands in for Compose's rememberSaveable internals under the names app.chat gives them: the Saver and the
// SaveableStateRegistry (the real ones), LocalSaveableStateRegistry, and SaveableHolder (private to Compose), the
// remembered holder that registers its value's provider with the registry while it is remembered.
package app.chat

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

typealias StateSaver = Saver<Any?, Any>

typealias StateRegistry = SaveableStateRegistry

object RegistryLocals {
    val CURRENT = LocalSaveableStateRegistry
}

class SavedValueHolder(
    var saver: StateSaver,
    var registry: StateRegistry?,
    var key: String,
    var value: Any?,
    var inputs: Array<Any?>,
) : SaverScope, RememberObserver {
    var entry: SaveableStateRegistry.Entry? = null

    private val valueProvider: () -> Any? = { with(saver) { save(requireNotNull(value) { "Value should be initialized" }) } }

    /** Registers the value's provider under the key; a value the registry can't keep fails here. */
    fun register() {
        val registry = registry ?: return
        check(entry == null) { "entry($entry) is not null" }
        val provided = valueProvider()
        if (provided != null) require(registry.canBeSaved(provided)) { SaveableUtils.unsavableMessage(provided) }
        entry = registry.registerProvider(key, valueProvider)
    }

    override fun canBeSaved(value: Any): Boolean = registry?.canBeSaved(value) ?: true

    override fun onRemembered() = register()

    override fun onForgotten() {
        entry?.unregister()
    }

    override fun onAbandoned() {
        entry?.unregister()
    }
}

/** Compose's Saver(save, restore) wrapper of a save function: the scope and the value handed on as they are. */
class SaveAdapter(private val save: (Any?, Any?) -> Any?) : (Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, value: Any?): Any? = save(scope, value)
}
