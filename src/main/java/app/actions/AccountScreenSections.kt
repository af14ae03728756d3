package app.actions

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.accountTextFieldColors
import app.media2.AccountScreens
import app.media2.ChatViewModel
import app.media2.ParticipantTiles

// The home screen's top bar and the account screen's sections that ChatScreenActions restarts (kinds 2, 21-28).

/** The home screen's top bar: the app's name and whether the server connection stands. */
@Composable
fun ActionBar(viewModel: ChatViewModel) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("Whyo", Modifier.weight(1f), color = getTextColor(), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(if (viewModel.isOnline()) "Bağlı" else "Bağlanıyor…", color = getSecondaryColor(), fontSize = 12.sp)
    }
}

/** The account screen's sections, under the name their restart lambdas use. */
object AccountScreen {
    /** The signed-in account: its name, user name and about text; nothing without a session. */
    @Composable
    fun ChatInfoContent(viewModel: ChatViewModel) {
        val user = viewModel.currentSession()?.user ?: return
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(user.displayName, color = getTextColor(), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text("@${user.username}", color = getTertiaryColor(), fontWeight = FontWeight.SemiBold)
            if (user.bio.isNotBlank()) Text(user.bio, Modifier.padding(top = 4.dp), color = getSecondaryColor(), fontSize = 13.sp)
        }
    }

    /** The profile's name and about fields, seeded once from the session; saving sends both. */
    @Composable
    fun InputsPanel(viewModel: ChatViewModel) {
        val user = viewModel.currentSession()?.user ?: return
        var displayName by remember { mutableStateOf(user.displayName) }
        var bio by remember { mutableStateOf(user.bio) }
        Column(Modifier.fillMaxWidth()) {
            OutlinedTextField(displayName, { displayName = it }, Modifier.fillMaxWidth(), label = { Text("Ad") }, singleLine = true, colors = accountTextFieldColors())
            OutlinedTextField(bio, { bio = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("Hakkında") }, colors = accountTextFieldColors())
            Button(
                { viewModel.saveProfile(displayName, bio) },
                Modifier.fillMaxWidth().padding(top = 12.dp),
                enabled = displayName.isNotBlank(),
            ) { Text("Kaydet") }
        }
    }

    /** The chats' settings: secret chats by default and the media that downloads by itself. */
    @Composable
    fun ChatScreen(viewModel: ChatViewModel) {
        Column(Modifier.fillMaxWidth()) {
            Text("Sohbetler", color = getTextColor(), fontWeight = FontWeight.Bold)
            AccountScreens.EndToEndEncryptionSetting(viewModel)
            AccountScreens.MediaAutoDownloadSettings(viewModel)
        }
    }

    /** The last account request's answer (its error first) in a box; a tap dismisses it. */
    @Composable
    fun ContentBox(viewModel: ChatViewModel) {
        val message = viewModel.errorMessage.value ?: viewModel.statusMessage.value
        if (message != null) {
            ParticipantTiles.ContentBox(message, true, {
                viewModel.clearError()
                viewModel.setStatusMessage(null)
            })
        }
    }

    /** The account screen's body: the sections above, scrolling; nothing without a session. */
    @Composable
    fun ChatScreenBody(viewModel: ChatViewModel) {
        if (viewModel.currentSession() == null) return
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ChatInfoContent(viewModel)
            ContentBox(viewModel)
            InputsPanel(viewModel)
            ChatScreen(viewModel)
        }
    }
}
