// Stand-in for Compose's press-interaction bookkeeping under the name tracking gives it: the presses in force.
package tracking

import androidx.compose.foundation.interaction.PressInteraction

class PressState {
    val presses = ArrayList<PressInteraction.Press>()
    val pressed: Boolean get() = presses.isNotEmpty()
}
