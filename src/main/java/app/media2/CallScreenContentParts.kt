package app.media2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.chat2.Message

// The pieces CallScreenContent's kinds show, written from its calls (nothing else names them).

/** A call screen's state as kind 3 shows it: who, how far the call got, and the three switches. */
data class CallScreenState(
    val peerName: String,
    val status: String,
    val muted: Boolean,
    val videoOn: Boolean,
    val speakerOn: Boolean,
)

private fun Conversation.shownName(): String =
    title?.takeIf { it.isNotBlank() } ?: peer?.displayName?.takeIf { it.isNotBlank() } ?: "Sohbet"

/**
 * Kind 0: a call's notice in a chat ([text], e.g. a missed call) with its answers: call back, write to the chat
 * (it opens, and [onReply] gets its id) or close.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun CallScreenContentMessage(
    viewModel: ChatViewModel,
    conversation: Conversation,
    text: String,
    onCallBack: Function0<*>,
    onReply: Function1<*, *>,
    onDismiss: Function0<*>,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(conversation.shownName(), fontWeight = FontWeight.SemiBold)
        Text(text, fontSize = 14.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { onCallBack() }) { Text("Geri ara") }
            TextButton(onClick = {
                viewModel.openConversation(conversation)
                (onReply as (Any?) -> Any?).invoke(conversation.id)
            }) { Text("Mesaj yaz") }
            TextButton(onClick = { onDismiss() }) { Text("Kapat") }
        }
    }
}

/**
 * Kind 1's action: hands the media at [path] (a file or an address) with [caption] to Android's share sheet, the
 * chat's name as the subject. [menuOpen], the menu that showed the button, closes; [error] gets why it couldn't.
 */
@Suppress("UNCHECKED_CAST")
fun runMediaAction(context: Context, path: String, caption: String, menuOpen: MutableState<*>, error: MutableState<*>, conversation: Conversation) {
    (menuOpen as MutableState<Any?>).value = false
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, conversation.shownName())
        .putExtra(Intent.EXTRA_TEXT, if (caption.isBlank()) path else caption + "\n" + path)
    try {
        context.startActivity(Intent.createChooser(send, "Paylaş").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        (error as MutableState<Any?>).value = null
    } catch (e: ActivityNotFoundException) {
        (error as MutableState<Any?>).value = "Paylaşacak uygulama yok"
    }
}

/** Kind 1's button text. */
@Composable
fun MediaActionLabel() {
    Text("Paylaş")
}

/**
 * Kind 2's close, as the chat's own view-once viewer closes (renderImageMessage): [shown], the open media's path,
 * clears, [expired] turns true, and the media is discarded so it can't be opened again.
 */
@Suppress("UNCHECKED_CAST")
fun closeViewOnceMedia(viewModel: ChatViewModel, message: Message, shown: MutableState<*>, expired: MutableState<*>) {
    (shown as MutableState<Any?>).value = null
    (expired as MutableState<Any?>).value = true
    viewModel.discardViewOnce(message)
}

/**
 * Kind 3: a call's screen from its [state]: the name and status, the speaker switch, writing to the peer, and the
 * call controls (camera, microphone, end). Each switch gets the value it turns to.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun CallScreenContentState(
    state: CallScreenState,
    onMutedChange: Function1<*, *>,
    onVideoChange: Function1<*, *>,
    onSpeakerChange: Function1<*, *>,
    onHangUp: Function0<*>,
    onMessage: Function1<*, *>,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(state.peerName, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(state.status, fontSize = 14.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { (onSpeakerChange as (Any?) -> Any?).invoke(!state.speakerOn) }) {
                Text(if (state.speakerOn) "Hoparlörü kapat" else "Hoparlörü aç")
            }
            TextButton(onClick = { (onMessage as (Any?) -> Any?).invoke(state.peerName) }) { Text("Mesaj") }
        }
        CallControls(
            showCamera = true,
            cameraOn = state.videoOn,
            cameraLocked = false,
            micOn = !state.muted,
            onCameraToggle = { (onVideoChange as (Any?) -> Any?).invoke(!state.videoOn) },
            onMicToggle = { (onMutedChange as (Any?) -> Any?).invoke(!state.muted) },
            onEndCall = { onHangUp() },
        )
    }
}
