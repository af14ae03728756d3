// Stands in for CameraX's Config, Config.Option, MutableConfig, OptionsBundle and MutableOptionsBundle
// (androidx.camera.core.impl), not served here, under the names the code gives them: options kept in id order, each
// with the value and the priority it was set with.
package app.cameraconfig

import java.util.Collections
import java.util.TreeMap

/**
 * Options sorted by id, each with one value and priority; equal by id alone, where CameraX's also
 * compare value class.
 */
class ConfigOption<T>(@JvmField val id: String, @JvmField val valueClass: Class<*>?) {
    override fun equals(other: Any?): Boolean = other is ConfigOption<*> && other.id == id
    override fun hashCode(): Int = id.hashCode()
}

interface OptionConfig {
    fun listOptions(): Set<ConfigOption<*>>
    fun priorityOf(option: ConfigOption<*>): Int
    fun retrieve(option: ConfigOption<*>): Any?
}

interface EditableConfig : OptionConfig

open class ImmutableOptions internal constructor(
    @JvmField protected val options: TreeMap<ConfigOption<*>, Pair<Int, Any?>>,
) : OptionConfig {
    override fun listOptions(): Set<ConfigOption<*>> = Collections.unmodifiableSet(options.keys)

    override fun priorityOf(option: ConfigOption<*>): Int =
        (options[option] ?: throw IllegalArgumentException("Option does not exist: ${option.id}")).first

    override fun retrieve(option: ConfigOption<*>): Any? =
        (options[option] ?: throw IllegalArgumentException("Option does not exist: ${option.id}")).second

    companion object {
        internal val byId = Comparator<ConfigOption<*>> { a, b -> a.id.compareTo(b.id) }

        @JvmStatic
        fun copyOf(config: OptionConfig): ImmutableOptions {
            val copy = TreeMap<ConfigOption<*>, Pair<Int, Any?>>(byId)
            for (option in config.listOptions()) copy[option] = config.priorityOf(option) to config.retrieve(option)
            return ImmutableOptions(copy)
        }
    }
}

class MutableOptions private constructor() : ImmutableOptions(TreeMap(byId)), EditableConfig {
    /**
     * Replaces any earlier entry whatever its priority, unlike CameraX's priority rules.
     */
    fun insertOption(option: ConfigOption<*>, priority: Int, value: Any?) {
        options[option] = priority to value
    }

    companion object {
        @JvmStatic fun create(): MutableOptions = MutableOptions()
    }
}
