// Stand-in for Compose foundation's FocusableNode (internal) under the name the R8-merged VideoSinkBinder copy gives
// it: its focus-change callback, its scope, the pinned container while focused, the focused-bounds observer it
// tells of its coordinates, and the interaction source it emits focus interactions to.
package app.call

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.node.ObserverModifierNode
import app.events.SinkRegistry
import app.lambdas.Disposable
import background.LocalReaderNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CallOwner(
    @JvmField var source: MutableInteractionSource?,
    @JvmField var onChange: ((Boolean) -> Unit)? = null,
) : LocalReaderNode(), ObserverModifierNode {
    /** Where the focused node is laid out; node() is the node it belongs to. */
    class Target(private val owner: CallOwner) {
        fun node(): CallOwner = owner
    }

    /** FocusedBoundsObserverNode: told of the focused node's target, null once focus leaves. */
    fun interface TargetListener {
        fun onTargetChanged(target: Target?)
    }

    @JvmField var handle: Disposable? = null
    @JvmField var registration: SinkRegistry? = null
    @JvmField var target: Target? = Target(this)
    @JvmField var listener: TargetListener? = null

    val attached: Boolean get() = isAttached

    fun getCallScope(): CoroutineScope = coroutineScope

    fun findListener(): TargetListener? = listener

    /** Emits [interaction] to [source] without waiting (MutableInteractionSource.tryEmit, else in the scope). */
    fun emit(source: MutableInteractionSource, interaction: Interaction) {
        if (!source.tryEmit(interaction)) coroutineScope.launch { source.emit(interaction) }
    }

    override fun onObservedReadsChanged() {}
}
