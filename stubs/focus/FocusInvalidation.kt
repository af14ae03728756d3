@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stands in for Compose ui's focus invalidation internals (FocusInvalidationManager, FocusTargetNode,
// FocusEventModifierNode, FocusStateImpl, FocusOwner) under the names focus gives them, with the members that the copy
// of invalidateNodes (app.compose.host.CallActionReference kind 1) reads; the real ones are internal or private to
// Compose. The pending listeners are a real androidx.collection ScatterSet, walked by its slots and metadata words.
package focus

import androidx.collection.MutableScatterSet
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.node.DelegatableNode

enum class FocusStateValue(
    override val isFocused: Boolean,
    override val hasFocus: Boolean,
    override val isCaptured: Boolean,
) : FocusState {
    Active(true, true, false),
    ActiveParent(false, true, false),
    Captured(true, true, true),
    Inactive(false, false, false),
}

/** A node told of focus changes. */
interface FocusListenerNode : DelegatableNode {
    fun onFocusStateChanged(state: FocusStateValue)
}

/** A focus target. */
interface FocusTarget : DelegatableNode {
    val isAttached: Boolean

    fun invalidateFocus()

    fun currentState(): FocusStateValue
}

/** The focus owner as the invalidation reads it: the active target, the root, and the reset when focus is lost. */
interface FocusController {
    val activeTarget: FocusTarget?
    val rootTarget: FocusTarget

    fun resetFocus()
}

/** The listeners waiting to be told, in a ScatterSet whose slots and metadata words the copy walks itself. */
class FocusEventSet {
    private val set = MutableScatterSet<FocusListenerNode>()
    val elements: Array<Any?> get() = set.elements
    val metadata: LongArray get() = set.metadata

    fun add(node: FocusListenerNode): Boolean = set.add(node)

    fun contains(node: FocusListenerNode): Boolean = set.contains(node)

    fun remove(node: FocusListenerNode): Boolean = set.remove(node)

    fun clear() = set.clear()
}

/** The targets and listeners invalidated since the last pass, and whether a pass is scheduled. */
class FocusInvalidator(val controller: FocusController) {
    val focusTargets = MutableScatterSet<FocusTarget>()
    val focusEvents = FocusEventSet()
    var scheduled = false
}
