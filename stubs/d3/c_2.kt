// Stand-in for runtime-saveable's SaveableHolder (internal to Compose) under its R8 name: a the value's saver, d
// the current value; as a SaverScope it lets through what the registry can save (everything without a registry).
package d3

import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

class c_2(@JvmField val a: SaverHandle, @JvmField var d: Any?, @JvmField var registry: SaveableStateRegistry?) :
    SaverScope {
    /** The saver under its R8 member: d(scope, value) = Saver.save in that scope. */
    class SaverHandle(private val saver: Saver<Any, Any>) {
        fun d(scope: SaverScope, value: Any): Any? = with(saver) { scope.save(value) }
    }

    override fun canBeSaved(value: Any): Boolean = registry?.canBeSaved(value) ?: true
}
