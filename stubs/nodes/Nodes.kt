// Stand-ins for Compose modifier nodes under the names nodes gives them, with what SuspendTask calls: a long-press
// node (its locals and callback, kind 23), a node driven by frames on request (kind 26), a pointer input node (its
// handler, kind 25), a press/hover/focus indicator (kind 24), and the frame callback that hands the frame time on.
package nodes

import kotlinx.coroutines.channels.Channel
import platform.Locals

class LongPressNode(var onLongPress: (() -> Unit)?) {
    val locals = HashMap<Locals.Local, Any?>()
}

class FrameDrivenNode {
    var requests: Channel<Unit>? = Channel(Channel.CONFLATED)
    var handle: Handle? = null

    fun interface Handle {
        fun onFrame()
    }
}

/** Follows its interaction source's presses, hovers and focus (kind 24, gestures.InteractionCollector). */
class PressIndicator(
    val interactionSource: androidx.compose.foundation.interaction.InteractionSource,
    val onChanged: (pressed: Boolean, hovered: Boolean, focused: Boolean) -> Unit,
)

class PointerNode(val handler: suspend () -> Unit)

object FrameCallback {
    val instance: (Long) -> Long = { it }
}
