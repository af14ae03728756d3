@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.camera.currentThemeName
import app.chat2.AccountStore
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.SafetyState
import app.crypto.EnvelopeCrypto
import app.crypto.RatchetManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.time.Instant
import java.time.ZoneId

@Composable
fun renderSafetyBanner(chatViewModel: ChatViewModel, conversation: Conversation) {
    val context = LocalContext.current
    val ourPub = remember { EnvelopeCrypto.getPublicKey(context) }
    val peerKey = conversation.peer?.identityPubkey ?: ""
    // Recomputed only when the conversation or the peer key changes, not on every recomposition.
    val safetyState = remember(conversation.id, peerKey) {
        // The stored fingerprint is read, compared and saved for the first time inside one lock on
        // AccountStore, so another holder of that lock cannot act between the read and the save.
        val state = synchronized(AccountStore) {
            // With either key blank there is no fingerprint, so nothing is stored and the state is
            // NONE.
            if (ourPub.isBlank() || peerKey.isBlank()) {
                SafetyState.NONE
            } else {
                // Spaces are removed before storing and comparing, while the dialog shows the
                // spaced form.
                val fp = RatchetManager.fingerprint(ourPub, peerKey).replace(" ", "")
                val sp = context.getSharedPreferences("whyo.safety", Context.MODE_PRIVATE)
                val raw = sp.getString("whyo.safety.${conversation.id}", null)
                // Stored JSON that fails to parse counts as no entry, so it is overwritten with
                // the current fingerprint marked unverified.
                val obj = raw?.let { runCatching { JSONObject(it) }.getOrNull() }
                if (obj == null) {
                    // First sighting of this peer key: remember its fingerprint as unverified
                    AccountStore.saveSafetyState(context, conversation.id, fp, verified = false)
                    SafetyState.NONE
                } else if (obj.optString("fp") != fp) {
                    SafetyState.CHANGED
                } else if (obj.optBoolean("verified")) {
                    SafetyState.VERIFIED
                } else {
                    SafetyState.NONE
                }
            }
        }
        // Wrapped in state so confirming in the dialog can switch to VERIFIED without reading
        // preferences again.
        mutableStateOf(state)
    }
    // True shows the verification dialog. False hides it.
    val dismissed = remember { mutableStateOf(false) }

    val changed = safetyState.value == SafetyState.CHANGED
    val verified = safetyState.value == SafetyState.VERIFIED

    val bannerTint = if (changed) {
        Color(0xFFF15C6D)
    } else if (currentThemeName() == "classic") {
        ClassicColors.accent
    } else {
        DefaultColors.accent
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 28.dp, vertical = 8.dp)
            .background(bannerTint.copy(alpha = 0.13f), RoundedCornerShape(10.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val bannerMessage = when {
            changed -> "Bu kişinin güvenlik kodu değişti. Kişiyi başka bir yoldan doğrulayana kadar hassas bilgi göndermeyin."
            verified -> "Gizli sohbet. Güvenlik kodu doğrulandı. Sunucu gövdeyi açamaz."
            else -> "Gizli sohbet. Sunucu gövdeyi açamaz. Yeni mesajlar Double Ratchet kullanır."
        }
        Text(
            bannerMessage,
            color = if (changed) {
                Color(0xFFF15C6D)
            } else if (currentThemeName() == "classic") {
                ClassicColors.secondaryText
            } else {
                DefaultColors.secondaryText
            },
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
        if (!peerKey.isBlank()) {
            TextButton(onClick = { dismissed.value = true }) {
                Text("Doğrula")
            }
        }
    }

    if (dismissed.value) {
        AlertDialog(
            onDismissRequest = { dismissed.value = false },
            confirmButton = {
                TextButton(onClick = {
                    val fp = RatchetManager.fingerprint(ourPub, peerKey).replace(" ", "")
                    AccountStore.saveSafetyState(context, conversation.id, fp, verified = true)
                    safetyState.value = SafetyState.VERIFIED
                    dismissed.value = false
                }) {
                    Text("Doğrulandı")
                }
            },
            dismissButton = {
                TextButton(onClick = { dismissed.value = false }) {
                    Text("Kapat")
                }
            },
            title = { Text("Güvenlik kodu") },
            text = { Text(RatchetManager.fingerprint(ourPub, peerKey)) },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun renderMediaSection(chatViewModel: ChatViewModel, conversation: Conversation, onDismiss: () -> Unit) {
    val conversationId = conversation.id
    // Keyed on the conversation, so switching conversations resets the tab and the list.
    val mode = remember(conversationId) { mutableStateOf("media") }
    val items = remember(conversationId) { mutableStateOf(emptyList<Message>()) }
    val loading = remember(conversationId) { mutableStateOf(false) }
    val hasMore = remember(conversationId) { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current

    val currentMode = mode.value
    val isSecure = conversation.isSecure

    // Reloads from the start whenever the tab, the conversation or its secure flag changes.
    LaunchedEffect(currentMode, conversationId, isSecure) {
        loadMessagesBefore(chatViewModel, items, loading, conversation, mode, hasMore, true)
    }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column {
            Row {
                TextButton(onClick = { mode.value = "media" }) { Text("Medya") }
                TextButton(onClick = { mode.value = "links" }) { Text("Bağlantılar") }
            }
            items.value.forEach { message ->
                val body = message.body ?: ""
                Text(
                    body,
                    modifier = Modifier.clickable(enabled = mode.value == "links") { uriHandler.openUri(body) },
                )
            }
            // Hidden while loading, so a second request with the same cursor cannot be started.
            if (hasMore.value && !loading.value) {
                TextButton(onClick = {
                    loadMessagesBefore(chatViewModel, items, loading, conversation, mode, hasMore, false)
                }) {
                    Text("Daha fazla")
                }
            }
        }
    }
}

fun loadMessagesBefore(
    chatViewModel: ChatViewModel,
    items: MutableState<List<Message>>,
    loading: MutableState<Boolean>,
    conversation: Conversation,
    mode: MutableState<String>,
    hasMore: MutableState<Boolean>,
    fromStart: Boolean,
) {
    // An empty list also gives a null cursor, but the page is then appended instead of replacing
    // the list.
    val cursor = if (!fromStart) items.value.lastOrNull()?.seq else null
    loading.value = true
    // The request is a lambda, so the current tab is read when loadMore calls it. The cursor is
    // fixed when this function is called.
    chatViewModel.loadMore(
        { Triple(conversation.id, cursor, mode.value) },
        { page: List<Message> ->
            items.value = if (fromStart) page else items.value + page
            // Paging stops only when a page comes back empty, which costs one extra request.
            hasMore.value = page.isNotEmpty()
            loading.value = false
        },
    )
}

fun sendLocation(chatViewModel: ChatViewModel, conversation: Conversation, scope: CoroutineScope, liveFlag: MutableState<Boolean>, context: Context, busy: MutableState<Boolean>, mode: Int) {
    // Does nothing while a share started here is still running.
    if (liveFlag.value || chatViewModel.isConnected.value) return
    // A mode above zero in a secure conversation only reports a status, and nothing is shared.
    if (mode > 0 && conversation.isSecure) {
        chatViewModel.reportStatus("Gizli sohbette canlı konum kapalı; mevcut konumun şifreli gönderilebilir")
    } else {
        liveFlag.value = true
        val session = chatViewModel.getActiveCall()
        val conversationId = conversation.id
        scope.launch {
            try {
                chatViewModel.shareLocation(context, session, conversationId, mode)
                busy.value = false
            } finally {
                liveFlag.value = false
            }
        }
    }
}

fun setBoolState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
fun renderImagePreview(text: String) {
    val context = LocalContext.current
    // Keyed on the source, so a new source clears the old bitmap. Nothing is drawn until loading
    // sets it.
    val image = remember(text) { mutableStateOf<ImageBitmap?>(null) }

    LaunchedEffect(text) {
        ImageLoader.load(text, context, image)
    }

    val loaded = image.value
    if (loaded != null) {
        Image(
            loaded,
            contentDescription = null,
            modifier = Modifier.size(140.dp),
            contentScale = ContentScale.Fit,
        )
    }
}

fun readUiState(state: State<MessageTimeline>): MessageTimeline {
    return state.value
}

@Composable
fun renderImageMessage(chatViewModel: ChatViewModel, message: Message) {
    val messageId = message.id
    val image = remember(messageId) { mutableStateOf<String?>(null) }
    val status = remember(messageId) { mutableStateOf("image") }
    // Starts expired if the message was already viewed or has no body. Expired messages only show
    // the placeholder.
    val expired = remember(messageId) { mutableStateOf(message.viewed || message.body.isNullOrBlank()) }

    if (expired.value) {
        Text(
            "Açıldı",
            color = if (currentThemeName() == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText,
            fontSize = 13.sp,
            fontStyle = FontStyle.Italic,
        )
        return
    }
    // Clicking is disabled while the media is being fetched and no path has been received.
    val preparing = chatViewModel.viewOnceOpen.value && image.value == null
    Column {
        val label = if (preparing) "Hazırlanıyor…" else "Bir kez görüntüle"
        Text(
            label,
            modifier = Modifier
                .clickable(enabled = !preparing) {
                    // A null path means nothing can be shown, so the message is marked expired.
                    chatViewModel.openViewOnce(message) { path, type ->
                        if (path == null) {
                            expired.value = true
                        } else {
                            status.value = type
                            image.value = path
                        }
                    }
                }
                .padding(vertical = 6.dp),
            color = if (currentThemeName() == "classic") ClassicColors.action else DefaultColors.action,
            fontWeight = FontWeight.Medium,
        )
    }

    val playing = chatViewModel.viewOnceOpen.value
    // When the fetch ends and an image is open, the message is marked viewed.
    LaunchedEffect(playing) {
        if (!playing && image.value != null) {
            chatViewModel.markViewed(message)
        }
    }

    val path = image.value
    if (path != null) {
        // Both ways of closing clear the path, expire the message and discard it, so it cannot be
        // opened again.
        Dialog(
            onDismissRequest = {
                image.value = null
                expired.value = true
                chatViewModel.discardViewOnce(message)
            },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            Column {
                // Only the image type is rendered as a picture. Any other type shows the path as
                // text.
                if (status.value == "image") {
                    renderImagePreview(path)
                } else {
                    Text(path)
                }
                TextButton(onClick = {
                    image.value = null
                    expired.value = true
                    chatViewModel.discardViewOnce(message)
                }) {
                    Text("Kapat")
                }
            }
        }
    }
}

fun readBoolState(state: State<Boolean>): Boolean {
    return state.value
}

