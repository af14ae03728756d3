package app.actions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.ChatViewModel

// The home screen's new-chat dialog: a user name (with or without "@"); starting closes the dialog,
// sends the friend request and opens the chat.
@Composable
fun HomeDialogContent(viewModel: ChatViewModel, open: MutableState<Boolean>) {
    val handle = remember { mutableStateOf("") }
    Surface(shape = RoundedCornerShape(20.dp)) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Yeni sohbet", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            OutlinedTextField(
                handle.value,
                { handle.value = it },
                Modifier.fillMaxWidth(),
                label = { Text("Kullanıcı adı") },
                singleLine = true
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton({ open.value = false }) { Text("İptal") }
                // ActionBarContent kind 2: closes the dialog and opens the chat with the typed user (a blank name opens none).
                ActionBarContent(viewModel, open as MutableState<Any?>, handle as MutableState<Any?>, 2).invoke(u2.q_2.of(currentComposer), 0)
            }
        }
    }
}
