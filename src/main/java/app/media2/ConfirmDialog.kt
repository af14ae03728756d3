// The confirm dialog of PickerUiKt, in a file of its own so that it compiles while the rest of PickerUiKt waits.
@file:JvmName("PickerUiKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Wraps AlertDialog. Neither button closes the dialog itself; each only calls onConfirm or
 * onDismiss, so the caller must stop showing it.
 */
@Composable
fun ConfirmDialog(
    title: String?,
    body: String,
    confirmText: String?,
    destructive: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                // A null confirmText falls back to the platform OK string, while the cancel label
                // always comes from the platform string.
                Text(confirmText ?: stringResource(android.R.string.ok))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(android.R.string.cancel))
            }
        },
        title = {
            if (title != null) Text(title)
        },
        text = { Text(body) },
        shape = RoundedCornerShape(16.dp)
    )
}
