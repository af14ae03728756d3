// Stand-ins for Compose foundation's interaction-collecting nodes under the names gestures gives them: a node that
// follows its interaction source's presses (SuspendTask kind 15) and the collector that keeps the presses, hovers
// and focus of a nodes.PressIndicator (kind 24) (the real Press/Hover/Focus interactions).
package gestures

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import kotlin.jvm.internal.z_2
import kotlinx.coroutines.flow.FlowCollector
import nodes.PressIndicator

class InteractionTracker(val interactionSource: InteractionSource, val onPressed: (Boolean) -> Unit)

/** kind 1: the press, hover and focus in force, each counted in its ref, told to the indicator. */
class InteractionCollector(val pressRef: z_2, val hoverRef: z_2, val focusRef: z_2, val indicator: PressIndicator, val kind: Int) :
    FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is PressInteraction.Press -> pressRef.a = (pressRef.a as? Int ?: 0) + 1
            is PressInteraction.Release, is PressInteraction.Cancel -> pressRef.a = ((pressRef.a as? Int ?: 1) - 1).coerceAtLeast(0)
            is HoverInteraction.Enter -> hoverRef.a = (hoverRef.a as? Int ?: 0) + 1
            is HoverInteraction.Exit -> hoverRef.a = ((hoverRef.a as? Int ?: 1) - 1).coerceAtLeast(0)
            is FocusInteraction.Focus -> focusRef.a = (focusRef.a as? Int ?: 0) + 1
            is FocusInteraction.Unfocus -> focusRef.a = ((focusRef.a as? Int ?: 1) - 1).coerceAtLeast(0)
        }
        indicator.onChanged((pressRef.a as? Int ?: 0) > 0, (hoverRef.a as? Int ?: 0) > 0, (focusRef.a as? Int ?: 0) > 0)
    }
}
