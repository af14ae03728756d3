package app.media2

import actions.PasskeyItemAction
import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The passkey card, moved aside from SecurityCardLambda.kt: its actions register and remove passkeys
// through CredentialHelper (androidx.credentials), which can't be had here.

// Content of the passkey card: one row per stored passkey (id to name),
// a blank name is shown as "Passkey".
fun passkeyCardContent(
    navigator: ChatViewModel,
    activity: Activity,
    onDone: () -> Unit,
    passkeysState: MutableState<List<Pair<String, String>>>,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Passkey", style = MaterialTheme.typography.titleMedium)
        Text(
            "Parola yazmadan parmak izi, yüz veya ekran kilidiyle gir. Anahtar cihazında kalır; sunucu yalnızca açık anahtarı tutar.",
            style = MaterialTheme.typography.bodyMedium,
        )
        // Reading passkeysState here recomposes the list when it changes. An empty list leaves
        // only the heading, the text and the add button.
        for ((id, name) in passkeysState.value) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // isBlank also catches names made only of whitespace.
                val label = if (name.isBlank()) "Passkey" else name
                Text(label, modifier = Modifier.weight(1f))
                TextButton(
                    onClick = remember(activity, navigator, id, onDone) {
                        PasskeyItemAction(activity, navigator, id, onDone, 21)
                    },
                    content = Labels.passkeyItemButtonText,
                )
            }
        }
        Button(
            onClick = remember(navigator, activity, onDone) {
                PasskeyCardAction(navigator, activity, onDone, 6)
            },
            modifier = Modifier.fillMaxWidth(),
            content = Labels.newPasskeyButtonText,
        )
    }
}
