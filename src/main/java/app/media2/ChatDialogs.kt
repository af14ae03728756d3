@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.chat2.Conversation
import u2.q_2

/** The group's settings as its members see them: who may write, slow mode, join approval, and the members. */
fun GroupSettingsDialog(viewModel: ChatViewModel, chat: Conversation, onClose: () -> Unit, composer: Composer, changed: Int) =
    q_2.call(composer, changed) {
        AlertDialog(
            onDismissRequest = onClose,
            confirmButton = { TextButton(onClose) { Text("Kapat") } },
            title = { Text("Grup ayarları") },
            text = {
                Column {
                    Text("Yazabilenler: " + if (chat.sendPolicy == "admins") "yalnızca yöneticiler" else "herkes")
                    Text("Yavaş mod: " + if (chat.slowModeSec > 0) "${chat.slowModeSec} sn" else "kapalı")
                    Text("Katılım onayı: " + if (chat.joinApproval) "açık" else "kapalı")
                    MemberList(chat)
                }
            }
        )
    }

@Composable
private fun MemberList(chat: Conversation) {
    LazyColumn(Modifier.heightIn(max = 240.dp).padding(top = 8.dp)) {
        items(chat.members, key = { it.id }) { member ->
            Text(member.displayName.ifBlank { member.username } + if (member.role.isNotBlank()) " · " + member.role else "",
                fontWeight = if (member.role == "admin" || member.role == "owner") FontWeight.SemiBold else null,
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp))
        }
    }
}

/** The chat menu as a bottom sheet around [content] (its entries). */
@OptIn(ExperimentalMaterial3Api::class)
fun ChatMenuSheet(onClose: () -> Unit, content: Any, composer: Composer, changed: Int) = q_2.call(composer, changed) {
    ModalBottomSheet(onDismissRequest = onClose) {
        @Suppress("UNCHECKED_CAST")
        (content as @Composable () -> Unit)()
    }
}
