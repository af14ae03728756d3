// Stand-in for Compose foundation's LazySaveableStateHolder: the wrapped registry and holder, the restored values,
// and the keys of the items composed now (whose state is saved through the holder).
package app.session

import app.registry.SessionListener
import app.registry.SessionSource

class SessionMap(val source: SessionSource, val restored: Map<*, *>, val listener: SessionListener) {
    val activeKeys: MutableSet<Any?> = LinkedHashSet()
}
