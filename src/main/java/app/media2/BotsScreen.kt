package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.BotInfo

/**
 * The user's bots: a new one from a user name and a display name (ActionTask2 kind 13), and for each a new token
 * or its deletion (ListenerRegistrar kinds 0 and 1). A bot's token shows once, beside its name, when it is made.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun BotsScreen(viewModel: ChatViewModel, onBack: () -> Unit) {
    val bots = remember { mutableStateOf<Any?>(null) }
    val username = remember { mutableStateOf<Any?>("") }
    val displayName = remember { mutableStateOf<Any?>("") }
    val shownToken = remember { mutableStateOf<Any?>(null) }
    LaunchedEffect(Unit) { viewModel.sendCallAction(ApiLambdaDispatcher(2), StateSetter(6, bots)) }
    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton(onBack) { Text("← Geri") }
        Text("Botlar", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        (shownToken.value as Pair<String, String>?)?.let { (name, token) -> Text("@$name: $token", fontSize = 13.sp) }
        (bots.value as List<BotInfo>?)?.forEach { bot ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(bot.display_name.ifBlank { bot.username }, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                TextButton({ ListenerRegistrar(viewModel, bot, shownToken, 0).invoke() }) { with(ActionButtonContent(4)) { Content() } }
                TextButton({ ListenerRegistrar(viewModel, bot, bots, 1).invoke() }) { with(ActionButtonContent(5)) { Content() } }
            }
        }
        OutlinedTextField(
            username.value as String, { username.value = it }, Modifier.fillMaxWidth(),
            label = { DialogTextLambda(18).invoke(u2.q_2.of(currentComposer), 0) }, singleLine = true
        )
        OutlinedTextField(displayName.value as String, { displayName.value = it }, Modifier.fillMaxWidth(), label = { Text("Görünen ad") }, singleLine = true)
        Button(
            { app.actions.ActionTask2(viewModel, username, displayName, shownToken, bots, 13).invoke() },
            Modifier.fillMaxWidth(),
            enabled = (username.value as String).isNotBlank()
        ) { Text("Bot oluştur") }
    }
}
