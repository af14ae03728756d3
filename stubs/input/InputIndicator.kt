// Stand-in for a Compose indication node (a library internal) under the name input gives it: the interaction
// source it follows and what it does with the last interaction (SuspendTask kind 16).
package input

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource

class InputIndicator(val interactionSource: InteractionSource, val onInteraction: (Interaction) -> Unit)
