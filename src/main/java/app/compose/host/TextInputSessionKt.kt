/*
 * Starts a text input session from a modifier node. establishTextInputSession requires the node to
 * be attached and resolves the node's owner. It fails if the textInputSessionLocal of the node's
 * layout node holds any non-null value. It then hands the block to suspendTextInputSession, which
 * calls startTextInput on the owner as an ActiveSession. Both functions return Nothing, so they
 * never return normally and end only by throwing, cancellation included.
 */
package app.compose.host

import composition.ScopedLocalMap
import modifier.ElementNode
import node.NodeLookup
import node.NodeOwner
import platform.TextInputNode
import runtime.LocalReader
import runtime.StaticLocal
import tasks.SessionStartBlock

/**
 * establishTextInputSession reads this local from the local map of the node's layout node.
 */
val textInputSessionLocal = StaticLocal(LocalDefaultFactory.instance)

suspend fun TextInputNode.establishTextInputSession(block: SessionStartBlock): Nothing {
    if (!(this as ElementNode).node.isAttached) throw IllegalArgumentException("establishTextInputSession called from an unattached node")
    val owner = NodeLookup.requireOwner(this)
    // The layout node's local map must be a ScopedLocalMap, or the cast throws ClassCastException.
    val locals = NodeLookup.requireLayoutNode(this).localMap as ScopedLocalMap
    // any non-null value provided for this local fails the cast
    if (LocalReader.read(locals, textInputSessionLocal) != null) {
        throw ClassCastException()
    }
    // The owner from requireOwner must be an ActiveSession, or the cast in suspendTextInputSession
    // throws.
    suspendTextInputSession(owner, block)
}

suspend fun suspendTextInputSession(owner: NodeOwner, block: suspend (Any?) -> Any?): Nothing {
    (owner as ActiveSession).startTextInput(block)
}
