/*
 * Builds two call-screen pieces: a contact row that starts a voice or video call, and the password
 * panel of a step-up prompt. The panel reads the prompt and its error from the view model. It
 * keeps the typed password in its own state and hands that state to the verify button.
 */
package chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.actions.ActionBarComposable
import app.media2.ChatViewModel
import app.welvitro.android.R
import u2.q_2

/** A contact's call row (CallScreenContent's last state): the name, and the video or voice call icon; a tap calls. */
object ChatDialogs {
    /**
     * The row's whole width is the tap target; the padding comes after clickable, so it counts as
     * part of that area.
     */
    fun actionRow(name: String, isVideoCall: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) = q_2.call(composer, changed) {
        Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the name take all space left by the 24 dp icon, which keeps the icon
            // at the right edge.
            Text(name, Modifier.weight(1f))
            // The icon has no content description because the name text already labels the row.
            Icon(painterResource(if (isVideoCall) R.drawable.ic_vec_video else R.drawable.ic_vec_call), contentDescription = null, modifier = Modifier.size(24.dp))
        }
    }

    /**
     * The step-up prompt as a panel (ActionBarComposable kind 0): the prompt's title and reason, the account
     * password, the check's hint or error, a cancel that drops the prompt and closes the panel, and the verify
     * button (ActionBarComposable's other kind).
     */
    fun actionPanel(viewModel: ChatViewModel, onClose: () -> Unit, composer: Composer, changed: Int) = q_2.call(composer, changed) {
        // callEvent holds the current prompt. When it is null, the panel shows a default title and
        // no reason.
        val prompt = viewModel.callEvent.value
        // The password state is keyed on the prompt, so a new prompt starts with an empty field.
        // It holds Any? so it can be passed on to ActionBarComposable, which is why the field
        // casts it back to String.
        val password = remember(prompt) { mutableStateOf<Any?>("") }
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(prompt?.title ?: "Şifreni doğrula", fontWeight = FontWeight.SemiBold)
            prompt?.let { Text(it.reason) }
            OutlinedTextField(
                value = password.value as String,
                onValueChange = { password.value = it },
                singleLine = true,
                label = { Text("Hesap şifresi") },
                visualTransformation = PasswordVisualTransformation(),
            )
            // The error line shows only while stepUpError is non-null.
            viewModel.stepUpError.value?.let { Text(it) }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // The prompt is dropped before the panel closes, so closing does not leave the
                // prompt set in the view model.
                TextButton(onClick = {
                    viewModel.dismissPrompt()
                    onClose()
                }) { Text("Vazgeç") }
                // The verify button gets the same state object as the field, so it reads what was
                // typed last.
                ActionBarComposable(viewModel, password, 1).invoke(q_2.of(currentComposer), 0)
            }
        }
    }
}
