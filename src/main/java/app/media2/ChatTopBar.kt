@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import app.camera.ProfileAvatar
import app.chat2.Conversation

/** Which trailing buttons the header shows. */
enum class CallAction {
    VoiceCall,
    VideoCall,
    More,
}

/** What the header's avatar needs: the picture's address and the view model that loads it. */
class AvatarLoader(val viewModel: ChatViewModel, val avatarUrl: String)

/** The header's round avatar: the name's initial until the picture is loaded. */
@Composable
fun CallContent(title: String, imageSize: Int, itemNamePlaceholder: String, avatarLoader: AvatarLoader) {
    Box(Modifier.size(imageSize.toDp())) {
        ProfileAvatar(itemNamePlaceholder.ifBlank { title }, imageSize, avatarLoader.avatarUrl, avatarLoader.viewModel)
    }
}

private fun Int.toDp() = androidx.compose.ui.unit.Dp(toFloat())

/**
 * The chat screen's header: [CallTopBar] across the width, its subtitle "yazıyor…" while the
 * other side types. [onCall] gets true for a video call; [onMenu] opens the chat menu.
 */
@Composable
fun ChatTopBar(
    viewModel: ChatViewModel,
    chat: Conversation,
    title: String,
    onBack: () -> Unit,
    onCall: (Boolean) -> Unit,
    onMenu: () -> Unit
) {
    val subtitle = if (chat.id in viewModel.typingUntil) "yazıyor…" else ""
    val bar = CallTopBar(chat, onBack, title, AvatarLoader(viewModel, chat.peer?.avatarUrl.orEmpty()), onMenu, subtitle, onCall)
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        bar(this, currentComposer, 0)
    }
}
