// Stand-in for Compose foundation's MutableInteractionSource under the name app.interaction gives it.
package app.interaction

typealias InteractionEmitter = androidx.compose.foundation.interaction.MutableInteractionSource
