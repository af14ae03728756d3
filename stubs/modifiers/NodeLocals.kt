// Stand-in for Compose's CompositionLocalConsumerModifierNode.currentValueOf under the name modifiers gives it: the
// value a node reads for a local (nodes.LongPressNode keeps what it was given, else the local's default).
package modifiers

import nodes.LongPressNode
import platform.Locals

object NodeLocals {
    fun currentValueOf(node: LongPressNode, local: Locals.Local): Any? = node.locals[local] ?: local.default
}
