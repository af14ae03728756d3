// Stand-in for the step material-ripple's StateLayer launches for each interaction (R8 merged it into
// AppActionCoroutine): animates the layer's alpha to the newest interaction's target, or back to 0 when none is left.
package app.call

import androidx.compose.animation.core.tween
import app.dispatch.ActionContext
import app.events.AppEvent
import app.events.Header
import app.events.Message
import app.events.SinkRegistry

suspend fun AppActionCoroutine(layer: ActionContext, interaction: AppEvent?) {
    val target = when (interaction) {
        is Header -> layer.hoveredAlpha
        is SinkRegistry -> layer.focusedAlpha
        is Message -> layer.draggedAlpha
        else -> 0f
    }
    // Material's incoming spec is a 15 ms linear fade in; the outgoing one 150 ms.
    layer.alpha.animateTo(target, tween(if (interaction == null) 150 else 15))
}
