// Stands in for Compose's InteractionSource under the name app.interaction gives it.
package app.interaction

typealias InteractionState = androidx.compose.foundation.interaction.InteractionSource
