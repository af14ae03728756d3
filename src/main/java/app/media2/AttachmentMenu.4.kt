@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chat2.Conversation
import app.chat2.Message
import app.camera.currentThemeName
import app.chat2.splitMessageBody
import app.crypto.MediaCrypto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun renderMessageContent(
    viewModel: ChatViewModel,
    conversation: Conversation,
    message: Message,
    messages: List<Message>,
    isMine: Boolean,
    compact: Boolean,
    isGrouped: Boolean,
    showTimestamp: Boolean,
    replyTo: Message?,
    senderLabel: String,
    reactions: List<*>,
    showStatus: Boolean,
    onReaction: (String) -> Unit,
    onClick: () -> Unit
) {
    val conversationId = conversation.id
    val (content, text) = remember(message) { message.splitMessageBody }
    // the spoiler marker sits on the line after the first newline of the body
    val hasSpoiler = remember(message) {
        message.body?.let {
            val idx = it.indexOf('\n')
            idx >= 0 && it.substring(idx + 1).trim().startsWith("\u2060\u2060sp\u2060\u2060")
        } ?: false
    }
    // Keyed on message.id, so the reveal resets when this slot shows a different message. It lives
    // only while the item stays in composition.
    var spoilerRevealed by remember(message.id) { mutableStateOf(false) }
    val historyReadAt = viewModel.groupFlow[conversationId] ?: 0L
    val downloadEventAt = viewModel.downloadEvents[conversationId] ?: 0L
    // Both timestamps default to 0L when the conversation has no entry. The mapper is rebuilt only
    // when either value changes.
    val statusMapper = remember(historyReadAt, downloadEventAt) {
        ReceiptStatusMapper(historyReadAt, downloadEventAt)
    }
    val bubbleShape = when {
        isMine && isGrouped -> OutgoingGroupedShape
        !isMine && isGrouped -> IncomingGroupedShape
        isMine -> OutgoingShape
        else -> IncomingShape
    }
    // media is shown inline only up to 48 MiB
    val isMedia = (content.kind == "image" || content.kind == "video" || content.kind == "video_note") &&
        (MediaCrypto.parseMediaInfo(content.body)?.size ?: 0L) <= 50331648L
    val classic = currentThemeName() == "classic"
    val mediaUrl = viewModel.mediaUrlOf(content)

    // The 44dp inset on the side away from the sender keeps a gutter, so a bubble never spans the
    // full row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = if (isMine) 44.dp else 2.dp, top = if (compact) 2.dp else 6.dp, end = if (isMine) 2.dp else 44.dp),
        contentAlignment = if (isMine) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 340.dp)
                .background(
                    if (isMine) {
                        if (classic) ClassicOutgoingBubble else DefaultOutgoingBubble
                    } else {
                        if (classic) ClassicIncomingBubble else DefaultIncomingBubble
                    },
                    bubbleShape
                )
                .combinedClickable(onLongClickLabel = "Mesaj seçenekleri", onLongClick = onClick, onClick = {})
                .padding(
                    start = if (isMedia) 3.dp else 10.dp,
                    top = if (isMedia) 3.dp else 6.dp,
                    end = if (isMedia) 3.dp else 8.dp,
                    bottom = if (isMedia) 3.dp else 4.dp
                )
        ) {
            if (showTimestamp) {
                Text(
                    senderName(content.senderId, viewModel.getActiveCall()?.user?.id ?: "", conversation),
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                    color = if (classic) ClassicSenderName else DefaultSenderName,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // The reply header is dropped once the message is deleted, even if replyTo is set.
            replyTo?.takeIf { content.deletedAt == null }?.let { SectionHeader(senderLabel, describeMessage(it)) }
            if (messages.isNotEmpty() && mediaUrl != null) {
                Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    // Contents of the grouped messages come first, then this message's own media
                    // items, two per row. For example, 3 messages plus 2 items give 5 tiles in
                    // rows of 2, 2 and 1.
                    val rows = (messages.map { it.splitMessageBody.first } + listOf(content)).chunked(2)
                    rows.forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                            row.forEach { item ->
                                val itemModifier = Modifier.weight(1f).aspectRatio(1f).clip(RoundedCornerShape(6.dp))
                                // Only "video" uses the video player here. Every other kind,
                                // including "video_note", goes through ServerMediaMessage.
                                when (item.kind) {
                                    "video" -> VideoNoteMessage(viewModel, viewModel.mediaUrlOf(item) ?: "", itemModifier)
                                    else -> ServerMediaMessage(viewModel, viewModel.mediaUrlOf(item) ?: "", itemModifier)
                                }
                            }
                            // An equal-weight spacer keeps a lone last tile at half width, the
                            // same square size as paired tiles.
                            if (row.size == 1) {
                                Spacer(Modifier.weight(1f))
                            }
                        }
                    }
                    Box(modifier = Modifier.align(Alignment.End)) {
                        // The whole group shows one status row, taken from the first message.
                        // first() cannot throw because this branch requires a non-empty list.
                        MessageStatusRow(messages.first(), isMine, statusMapper(messages.first()), highlighted = false)
                    }
                }
            } else if (isMedia && content.deletedAt == null && mediaUrl != null && hasSpoiler && !spoilerRevealed) {
                // The placeholder replaces the media entirely until tapped. Tapping only flips
                // local state and does not touch the message.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFF3A3F47))
                        .clickable(onClickLabel = "Spoiler medyayı göster", role = Role.Button) {
                            spoilerRevealed = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("Spoiler · göstermek için dokun", color = Color.LightGray, fontSize = 13.sp)
                }
            } else if (isMedia && content.deletedAt == null && mediaUrl != null) {
                Box {
                    when (content.kind) {
                        "image" -> ServerMediaMessage(
                            viewModel,
                            mediaUrl,
                            Modifier.fillMaxWidth().heightIn(max = 280.dp).clip(RoundedCornerShape(8.dp))
                        )
                        "video_note" -> VideoNoteMessage(viewModel, mediaUrl, Modifier.size(200.dp).clip(CircleShape))
                        else -> VideoNoteMessage(
                            viewModel,
                            mediaUrl,
                            Modifier.fillMaxWidth().height(220.dp).clip(RoundedCornerShape(8.dp))
                        )
                    }
                    // Without a caption, the status is overlaid on the media with its time. With a
                    // caption it moves below the text, so exactly one status row shows.
                    if (text.isEmpty()) {
                        Box(modifier = Modifier.align(Alignment.BottomEnd).padding(6.dp)) {
                            MessageStatusRow(content, isMine, statusMapper(message), highlighted = true)
                        }
                    }
                }
                if (text.isNotEmpty()) {
                    Box(modifier = Modifier.padding(start = 7.dp, top = 5.dp, end = 5.dp)) {
                        renderText(viewModel, text, conversation)
                    }
                    ReactionsRow(reactions, onReaction)
                    Box(modifier = Modifier.align(Alignment.End).padding(end = 4.dp)) {
                        MessageStatusRow(content, isMine, statusMapper(message), highlighted = showStatus)
                    }
                }
            } else {
                // This branch also takes deleted media, media without a URL, and media over the
                // inline size limit, so MessageContent must handle those kinds too.
                MessageContent(viewModel, content, conversation)
                if (text.isNotEmpty()) {
                    Box(modifier = Modifier.padding(top = 4.dp)) {
                        renderText(viewModel, text, conversation)
                    }
                }
                // The preview is looked up by content.key and shown only when an entry exists.
                viewModel.translations[content.id]?.let {
                    Text(
                        "🌐 $it",
                        modifier = Modifier.padding(top = 4.dp),
                        color = if (classic) ClassicTranslation else DefaultTranslation,
                        fontSize = 13.sp
                    )
                }
                ReactionsRow(reactions, onReaction)
                Box(modifier = Modifier.align(Alignment.End)) {
                    MessageStatusRow(content, isMine, statusMapper(message), highlighted = showStatus)
                }
            }
        }
    }
}

// Bubble colours by theme: "classic" (dark) and the default "hearth".
private val ClassicOutgoingBubble = Color(0xFF005C4B)
private val ClassicIncomingBubble = Color(0xFF202C33)
private val DefaultOutgoingBubble = Color(0xFFE2EFE7)
private val DefaultIncomingBubble = Color(0xFFFFFFFF)
private val ClassicSenderName = Color(0xFF53BDEB)
private val DefaultSenderName = Color(0xFF2F7A57)
private val ClassicTranslation = Color(0xFF8696A0)
private val DefaultTranslation = Color(0xFF6F6A64)

// The first bubble of a run has a sharp corner on the sender's side, later ones a softer one.
private val OutgoingShape = RoundedCornerShape(16.dp, 4.dp, 16.dp, 16.dp)
private val IncomingShape = RoundedCornerShape(4.dp, 16.dp, 16.dp, 16.dp)
private val OutgoingGroupedShape = RoundedCornerShape(16.dp, 8.dp, 8.dp, 16.dp)
private val IncomingGroupedShape = RoundedCornerShape(8.dp, 16.dp, 16.dp, 8.dp)

/** The reaction chips under a bubble: emoji and count; a tap toggles the user's own reaction. */
@Composable
fun ReactionsRow(reactions: List<*>, onReaction: (String) -> Unit) {
    val chips = reactions.filterIsInstance<Chip>()
    if (chips.isEmpty()) return
    Row(Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        chips.forEach { chip ->
            Text(
                if (chip.count > 1) "${chip.emoji} ${chip.count}" else chip.emoji,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (chip.mine) Color(0x5553BDEB) else Color(0x22869AA6))
                    .clickable(onClickLabel = "Tepki", role = Role.Button) { onReaction(chip.emoji) }
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                fontSize = 13.sp,
            )
        }
    }
}

/** A photo from the server (its "/v1/media/..." address); a tap opens it full screen. */
@Composable
fun ServerMediaMessage(viewModel: ChatViewModel, url: String, modifier: Modifier) {
    val context = LocalContext.current
    val image = remember(url) { mutableStateOf<ImageBitmap?>(null) }
    var open by remember(url) { mutableStateOf(false) }
    LaunchedEffect(url) {
        val token = viewModel.getActiveCall()?.sessionId
        val address = withContext(Dispatchers.IO) {
            runCatching { viewModel.apiClient.resolveMediaUrl(token, url) }.getOrNull()
        } ?: return@LaunchedEffect
        ImageLoader.load(address, context, image)
    }
    val loaded = image.value
    Box(
        modifier
            .background(Color(0xFF3A3F47))
            .clickable(enabled = loaded != null, onClickLabel = "Görseli aç", role = Role.Image) { open = true }
    ) {
        if (loaded != null) {
            Image(loaded, "Görsel", Modifier.fillMaxWidth(), contentScale = ContentScale.Crop)
        }
    }
    if (open && loaded != null) {
        Dialog(onDismissRequest = { open = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            Box(Modifier.fillMaxSize().background(Color.Black).clickable(onClickLabel = "Kapat") { open = false }) {
                Image(loaded, "Görsel", Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            }
        }
    }
}

/** A video (or round video note) from the server; a tap plays it, another pauses it. */
@Composable
fun VideoNoteMessage(viewModel: ChatViewModel, url: String, modifier: Modifier) {
    var address by remember(url) { mutableStateOf<String?>(null) }
    var playing by remember(url) { mutableStateOf(false) }
    LaunchedEffect(url) {
        val token = viewModel.getActiveCall()?.sessionId
        address = withContext(Dispatchers.IO) {
            runCatching { viewModel.apiClient.resolveMediaUrl(token, url) }.getOrNull()
        }
    }
    Box(
        modifier
            .background(Color.Black)
            .clickable(enabled = address != null, onClickLabel = if (playing) "Duraklat" else "Oynat", role = Role.Button) {
                playing = !playing
            },
        contentAlignment = Alignment.Center,
    ) {
        val source = address
        if (source != null) {
            AndroidView(
                factory = { VideoView(it).apply { setVideoURI(Uri.parse(source)) } },
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    if (playing) view.start()
                    else if (view.isPlaying) view.pause()
                },
            )
        }
        if (!playing) Text("\u25b6", color = Color.White, fontSize = 28.sp)
    }
}
