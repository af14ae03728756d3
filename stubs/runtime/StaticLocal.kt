// Stands in for Compose's staticCompositionLocalOf and CompositionLocalMap.get under the names runtime gives them:
// a static local made from its default factory, and the read of a local (a StaticLocal or a real one) from a map.
package runtime

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.staticCompositionLocalOf

class StaticLocal<T>(defaultFactory: () -> T) {
    val local: CompositionLocal<T> = staticCompositionLocalOf(defaultFactory)
}

object LocalReader {
    fun read(map: CompositionLocalMap, local: Any): Any? = when (local) {
        is StaticLocal<*> -> map[local.local]
        else -> map[local as CompositionLocal<*>]
    }
}
