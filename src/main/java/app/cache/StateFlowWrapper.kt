/*
 * Forwards every StateFlow member to the wrapped flow and also serves as a property delegate. A
 * delegated read made while CollectorOwner tracking is on records this wrapper as lastAccessed.
 */
package app.cache

import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

class StateFlowWrapper(val flow: StateFlow<Any?>) : StateFlow<Any?> {
    operator fun getValue(obj: Any?, property: KProperty<*>): Any? {
        // While tracking is on, remember this wrapper as the one that was read
        if (CollectorOwner.isTracking.get() == true) {
            CollectorOwner.lastAccessed.set(this)
        }
        return flow.value
    }

    override suspend fun collect(collector: FlowCollector<Any?>): Nothing {
       return flow.collect(collector = collector)
    }

    override val replayCache: List<Any?> get() = flow.replayCache

    override val value: Any? get() = flow.value
}
