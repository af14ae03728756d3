package app.media2

import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import media.BootstrapStreamJob
import media.DecryptJob

// Moved aside from ActionDispatcher2.kt: its jobs BootstrapStreamJob(29) and DecryptJob(1) and the two
// button labels are found nowhere, and no caller shows this content.
@Composable
fun ActionDispatcher2.Content() {
    when (kind) {
        1 -> {
            // For kind 1, descState holds a Boolean, and the button is disabled while it is
            // true.
            val enabled = !(descState.value as Boolean)
            // Keyed on nameState, so a different state object gets a fresh job.
            val onClick = remember(nameState) { BootstrapStreamJob(29, nameState) }
            Button(
                onClick = onClick,
                enabled = enabled,
                content = MediaComposables.toggleButtonContent
            )
        }
        2 -> {
            // No key, so the first job is kept for as long as this composable stays in the
            // composition.
            val onClick = remember { DecryptJob(nameState, descState, 1) }
            Button(
                onClick = onClick,
                content = MediaComposables.confirmButtonContent
            )
        }
    }
}
