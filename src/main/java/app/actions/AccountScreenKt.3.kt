@file:JvmName("AccountScreenKt")
@file:JvmMultifileClass

package app.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.ChatTheme
import app.media2.ChatViewModel
import app.media2.ConfirmDialog

    fun openWebsite(context: Context, domain: String) {
        // runCatching swallows any failure to start the activity, such as no installed app
        // handling the link, so tapping does nothing instead of crashing. domain is inserted into
        // the URL path as given.
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/$domain"))) }
    }

    @Composable
    fun EncryptedBackupSection(viewModel: ChatViewModel) {
        val context = LocalContext.current
        // Plain remember, not rememberSaveable: typed passwords and dialog state are lost on
        // configuration changes such as rotation.
        var password by remember { mutableStateOf("") }
        var confirm by remember { mutableStateOf("") }
        var backupName by remember { mutableStateOf("") }
        var backupError by remember { mutableStateOf<String?>(null) }
        var showDelete by remember { mutableStateOf(false) }
        val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument()) { uri -> if (uri != null) viewModel.writeExport(context, uri, backupError) }
        // A null uri means the picker was dismissed; nothing is imported then.
        val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) viewModel.importBackup(uri, backupName) }
        val session = viewModel.currentSession()
        val attach by viewModel.attachmentState
        // Keyed on the session's user name, so backup status is fetched again whenever that name
        // changes, including to or from null.
        LaunchedEffect(session?.user?.displayName) { viewModel.refreshBackupStatus() }
        Spacer(Modifier.height(20.dp))
        Text("Şifreli yedek", modifier = Modifier.fillMaxWidth(), fontWeight = FontWeight.Bold, color = getTextColor())
        Text("Gizli sohbet anahtarlarının şifreli kopyası. Sunucu açamaz. Yeni cihazda bu şifreyle geri yüklersin.", fontSize = 13.sp, color = getSecondaryColor(), modifier = Modifier.fillMaxWidth().padding(top = 6.dp))
        // A blank updatedAt is shown as a dash rather than an empty label.
        if (attach.exists) Text("Son bulut yedeği: ${if (attach.updatedAt.isBlank()) "—" else attach.updatedAt}", fontSize = 13.sp, color = getTextColor(), modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
        else Text("Henüz bulut yedeği yok", fontSize = 13.sp, color = getSecondaryColor(), modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
        TextField(value = password, onValueChange = { password = it }, label = { Text("Şifre") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth().padding(top = 8.dp), singleLine = true, colors = ChatTheme.buildColors())
        TextField(value = confirm, onValueChange = { confirm = it }, label = { Text("Şifreyi doğrula") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth().padding(top = 8.dp), singleLine = true, colors = ChatTheme.buildColors())
        Button(onClick = { viewModel.createCloudBackup(password, confirm) }, enabled = !viewModel.isScreenSharing2(), modifier = Modifier.fillMaxWidth().padding(top = 12.dp).height(48.dp), shape = ChatTheme.largePadding, colors = ChatTheme.buildShapes()) { Text("☁️", fontSize = 20.sp) }
        OutlinedButton(onClick = { backupError = viewModel.createExport(password, confirm); if (backupError != null) exportLauncher.launch("yedek.bin") }, modifier = Modifier.fillMaxWidth(), enabled = !viewModel.isScreenSharing2()) { Text("📤 Yedeği dışa aktar") }
        TextField(value = backupName, onValueChange = { backupName = it }, label = { Text("Geri yükleme şifresi") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth().padding(top = 8.dp), singleLine = true, colors = ChatTheme.buildColors())
        // Needs an existing cloud backup, as well as isScreenSharing2() being false like the other
        // actions.
        OutlinedButton(onClick = { viewModel.restoreCloudBackup(backupName) }, modifier = Modifier.fillMaxWidth(), enabled = !viewModel.isScreenSharing2() && attach.exists) { Text("📥 Yedeği geri yükle") }
        OutlinedButton(onClick = { if (viewModel.canImport(backupName)) importLauncher.launch("*/*") }, modifier = Modifier.fillMaxWidth(), enabled = !viewModel.isScreenSharing2()) { Text("📂 Dosyadan geri yükle") }
        if (attach.exists) OutlinedButton(onClick = { showDelete = true }, modifier = Modifier.fillMaxWidth(), enabled = !viewModel.isScreenSharing2()) { Text("Bulut yedeğini sil") }
        // Both confirm and cancel close the dialog first; only confirm deletes the server copy.
        if (showDelete) ConfirmDialog("Bulut yedeği", "Sunucudaki şifreli yedek silinsin mi?", "Sil", false, { showDelete = false; viewModel.deleteCloudBackup() }, { showDelete = false })
    }

    @Composable
    fun BackupActionButton(viewModel: ChatViewModel) {
        // A single-item LazyColumn makes the section scroll when it is taller than the screen.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item { EncryptedBackupSection(viewModel) }
        }
    }
