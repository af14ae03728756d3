@file:JvmName("AccountScreenKt")
@file:JvmMultifileClass

package app.actions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.SessionPrefs
import app.media2.ChatTheme
import app.media2.ChatViewModel

/**
 * Emits its items straight into the caller's layout with no own container, so it must be called
 * inside a Column-like parent.
 */
@Composable
fun privacySettings(viewModel: ChatViewModel) {
    val context = LocalContext.current
    val pr = viewModel.callStateFlow.value
    // PIN entry, kept across recompositions; the same field is reused when setting and when
    // removing the lock.
    val p = remember { mutableStateOf("") }
    // PIN confirmation, only used when no lock is set.
    val c = remember { mutableStateOf("") }
    // The chat lock counts as set only when both a PIN and its salt are stored.
    val has = remember { mutableStateOf(SessionPrefs.getEncryptedPrefs(context, "welvitro.lock").getString("pin", null)?.isNotBlank() == true && SessionPrefs.getEncryptedPrefs(context, "welvitro.lock").getString("salt", null)?.isNotBlank() == true) }
    androidx.compose.foundation.layout.Spacer(Modifier.height(20.dp))
    Text("Gizlilik", color = getTextColor(), fontWeight = FontWeight.SemiBold, modifier = Modifier.fillMaxWidth())
    PrivacyChoiceList("Son g\u00f6r\u00fclme", pr.lastSeen, { viewModel.setLastSeen(it) })
    PrivacyChoiceList("Profil foto\u011fraf\u0131", pr.profilePhoto, { viewModel.setProfilePhoto(it) })
    PrivacyChoiceList("Beni gruplara kim ekleyebilir", pr.groupAdd, { viewModel.setGroupAdd(it) })
    // The chips below offer fixed values: 0 turns the timer off, 3600 is one hour, 86400 one day,
    // 604800 seven days, 2419200 twenty-eight days. A stored value outside this list leaves no
    // chip selected.
    Text("Yeni sohbetlerde kaybolan mesaj", color = getSecondaryColor(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
    // Disappearing-message timer options, in seconds.
    Row(Modifier.fillMaxWidth().padding(top = 4.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(6.dp)) { listOf(Pair(0,"Kapal\u0131"), Pair(3600,"1 sa"), Pair(86400,"1 g\u00fcn"), Pair(604800,"1 hf"), Pair(2419200,"4 hf")).forEach { (sec, label) -> FilterChip(selected = pr.disappearingTimer == sec, onClick = { viewModel.setDisappearingTimer(sec) }, label = { Text(label) }) } }
    PrivacyChoiceList("Beni kim arayabilir", pr.calls, { viewModel.setCalls(it) })
    settingToggle("Okundu bilgisi", pr.readReceipts) { viewModel.setReadReceipts(it) }
    settingToggle("Yaz\u0131yor g\u00f6stergesi", pr.typingIndicator) { viewModel.setTypingIndicator(it) }
    settingToggle("Telefonla bulunay\u0131m", pr.findByPhone) { viewModel.setFindByPhone(it) }
    settingToggle("Kullan\u0131c\u0131 ad\u0131 veya e-postayla bulunay\u0131m", pr.findByUsername) { viewModel.setFindByUsername(it) }
    androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
    Text("Sohbet kilidi", color = getTextColor(), fontWeight = FontWeight.SemiBold, modifier = Modifier.fillMaxWidth())
    // After the first composition, has changes only through the two buttons below.
    if (has.value) {
        Text("PIN aktif. Uygulamadan \u00e7\u0131k\u0131nca kilitlenir.", color = getSecondaryColor(), fontSize = 13.sp, modifier = Modifier.fillMaxWidth().padding(top = 6.dp))
        TextField(p.value, { p.value = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("PIN", fontSize = 13.sp) }, visualTransformation = PasswordVisualTransformation(), singleLine = true, colors = ChatTheme.buildColors())
        // The flag and the entry are cleared only when removal returns true; on failure the typed
        // PIN stays.
        TextButton({ if (viewModel.removeChatLock(context, p.value)) { has.value = false; p.value = "" } }, content = { Text("PIN kald\u0131r") })
    } else {
        TextField(p.value, { p.value = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("PIN", fontSize = 13.sp) }, visualTransformation = PasswordVisualTransformation(), singleLine = true, colors = ChatTheme.buildColors())
        TextField(c.value, { c.value = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("PIN tekrar", fontSize = 13.sp) }, visualTransformation = PasswordVisualTransformation(), singleLine = true, colors = ChatTheme.buildColors())
        // Both entries are passed as typed; they are cleared and the lock shown as active only on
        // success.
        Button({ if (viewModel.setChatLock(context, p.value, c.value)) { has.value = true; p.value = ""; c.value = "" } }, modifier = Modifier.fillMaxWidth().padding(top = 12.dp).height(48.dp), shape = ChatTheme.largePadding, colors = ChatTheme.buildShapes(), content = { Text("PIN kaydet ve sohbeti kilitle") })
    }
}

@Composable
fun settingToggle(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // Weight makes the label take the remaining width, keeping the switch at the end.
        Text(label, color = getTextColor(), modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}
