/*
 * Compose card for turning the registration lock on or off: masked PIN fields are bound to
 * caller-owned MutableState holders, a submit button is enabled only when the input passes the
 * current mode's check, and the click is handed to PinSubmitAction with the states, view model and
 * current mode.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.actions.ButtonContentLambda
import app.actions.ControlsContent

// Kayıt kilidi kartı: açarken yeni PIN iki kez yazdırılır, kapatırken mevcut PIN istenir.
// [lockState] holds whether the lock is on; [enabled] is its value as the caller read it.
@Composable
internal fun ColumnScope.RegistrationLockCard(
    enabled: Boolean,
    viewModel: ChatViewModel,
    phoneState: MutableState<String>,
    pinState: MutableState<String>,
    lockState: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Kayıt kilidi", style = MaterialTheme.typography.titleMedium)
        Text(
            "Telefon numarasıyla yeni cihazda girişte PIN istenir; SIM değişikliği hesabını tek başına açamaz. " +
                "PIN'i unutursan hesabına telefonla giremezsin (parola veya karekod kullanabilirsin).",
            style = MaterialTheme.typography.bodySmall
        )
        // The first field is always shown and writes into phoneState; its label comes from
        // ControlsContent with the current mode.
        TextField(
            value = phoneState.value,
            onValueChange = { phoneState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { ControlsContent(4, enabled).invoke(u2.q_2.of(currentComposer), 0) },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true
        )
        // A confirmation field appears only while the lock is off, that is when a new PIN is being
        // set.
        if (!enabled) {
            TextField(
                value = pinState.value,
                onValueChange = { pinState.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { ConfirmFieldLabel() },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true
            )
        }
        // With the lock on any non-empty entry passes; with it off the entry needs six or more
        // characters matching the confirmation, e.g. 123456 twice passes while 12345 twice or
        // 123456 against 123457 does not.
        val canSubmit = if (enabled) phoneState.value.isNotEmpty() else phoneState.value.length >= 6 && phoneState.value == pinState.value
        // enabled is passed along so the action sees which mode the card was drawn in.
        Button(
            onClick = PinSubmitAction(phoneState, lockState, pinState, viewModel, enabled),
            modifier = Modifier.fillMaxWidth(),
            enabled = canSubmit
        ) {
            ButtonContentLambda(5, enabled).invoke()
        }
    }
}

/** The label of the card's second PIN field, where the new PIN is typed again. */
@Composable
internal fun ConfirmFieldLabel() {
    Text("Yeni PIN (tekrar)")
}
