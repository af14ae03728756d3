// Stand-in for Compose foundation's interactions under the names the R8-merged copies give them (material-ripple's
// StateLayer and the FocusableNode copy): Header/Attach = HoverInteraction.Enter/Exit, SinkRegistry/SinkRemoval =
// FocusInteraction.Focus/Unfocus, Message/Detach/Dispose = DragInteraction.Start/Stop/Cancel. Each ending names the
// interaction it ends (origin). They are real Interactions, so they pass through a real MutableInteractionSource.
package app.events

import androidx.compose.foundation.interaction.Interaction

interface AppEvent : Interaction

class Header : AppEvent

class Attach(val origin: Header) : AppEvent

class SinkRegistry : AppEvent

class SinkRemoval(val origin: SinkRegistry) : AppEvent

class Message : AppEvent

class Detach(val origin: Message) : AppEvent

class Dispose(val origin: Message) : AppEvent
