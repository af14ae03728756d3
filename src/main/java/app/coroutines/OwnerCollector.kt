package app.coroutines

import call.CallController
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow's collector by [kind]: 0 hands each event of a [FlowForwarder] on to its target, 8 each signal of a
 * [CallController]'s session to the controller (SuspendTask kinds 1 and 18).
 */
class OwnerCollector(val owner: Any?, val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> (owner as FlowForwarder).target.emit(value)
            8 -> (owner as CallController).onSignal(value)
            else -> throw IllegalArgumentException("OwnerCollector kind $kind")
        }
    }
}
