/*
 * Returns the body of a password-change card as a ColumnScope lambda. Each of the three masked
 * fields writes through its own remembered StateSetter into its own state. Each recomposition
 * recomputes the mismatch hint and the button's enabled flag from those states. The click action
 * is a ChatActionRunnable that is remembered per navigator and receives all three state holders.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

// Content of the password card: current, new and repeated password.
// The button is enabled only when all are filled in and the new ones match.
fun passwordCardContent(
    currentPassword: MutableState<String>,
    newPassword: MutableState<String>,
    confirmPassword: MutableState<String>,
    navigator: ChatViewModel,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Şifre", style = MaterialTheme.typography.titleMedium)
        Text(
            "Şifreni biliyorsan buradan değiştir. Diğer cihazlardaki oturumlar kapanır; bu cihaz açık kalır.",
            style = MaterialTheme.typography.bodySmall,
        )
        // Wrapping the setter in remember keeps the same handler instance across recompositions.
        // The cast fits StateSetter's MutableState<Any?> argument.
        OutlinedTextField(
            value = currentPassword.value,
            onValueChange = remember { StateSetter(23, currentPassword as MutableState<Any?>) },
            modifier = Modifier.fillMaxWidth(),
            label = Labels.currentPasswordLabel,
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
        )
        OutlinedTextField(
            value = newPassword.value,
            onValueChange = remember { StateSetter(25, newPassword as MutableState<Any?>) },
            modifier = Modifier.fillMaxWidth(),
            label = Labels.newPasswordLabel,
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
        )
        OutlinedTextField(
            value = confirmPassword.value,
            onValueChange = remember { StateSetter(25, confirmPassword as MutableState<Any?>) },
            modifier = Modifier.fillMaxWidth(),
            label = Labels.confirmPasswordLabel,
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
        )
        // The hint stays hidden while the confirm field is empty. Example: new "abc" with confirm
        // "ab" shows it, while confirm "" does not.
        if (confirmPassword.value.isNotEmpty() && confirmPassword.value != newPassword.value) {
            Text("Şifreler eşleşmiyor.", style = MaterialTheme.typography.bodySmall)
        }
        // Example: current "x", new "abc", confirm "abc" enables the button. With new and confirm
        // both empty they match, but the non-empty check still disables it.
        val enabled = currentPassword.value.isNotEmpty() &&
            newPassword.value.isNotEmpty() &&
            newPassword.value == confirmPassword.value
        Button(
            onClick = remember(navigator) {
                // The action is rebuilt only when navigator changes. It gets the state holders
                // rather than their strings, so the remembered instance does not hold the text
                // from the moment it was created.
                ChatActionRunnable(navigator, currentPassword as MutableState<Any?>, newPassword as MutableState<Any?>, confirmPassword as MutableState<Any?>, 0)
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            content = Labels.changePasswordButtonText,
        )
    }
}
