@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.splitMessageBody
import app.mediainfo.parseMediaInfo
import app.util.mediaItemsOf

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
    onReaction: (Message) -> Unit,
    onClick: () -> Unit
) {
    val conversationId = conversation.id
    val (content, text) = remember(message) { splitMessageBody(message) }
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
        (parseMediaInfo(content.body)?.size ?: 0L) <= 50331648L
    val classic = currentThemeName() == "classic"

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
                    senderName(content.senderId, viewModel.user?.profile?.displayName ?: "", conversation),
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                    color = if (classic) ClassicSenderName else DefaultSenderName,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // The reply header is dropped once the message is deleted, even if replyTo is set.
            replyTo?.takeIf { content.deletedAt == null }?.let { SectionHeader(senderLabel, describeMessage(it)) }
            if (messages.isNotEmpty() && content.mediaUrl != null) {
                Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    // Contents of the grouped messages come first, then this message's own media
                    // items, two per row. For example, 3 messages plus 2 items give 5 tiles in
                    // rows of 2, 2 and 1.
                    val rows = (messages.map { splitMessageBody(it).first } + mediaItemsOf(content)).chunked(2)
                    rows.forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                            row.forEach { item ->
                                val itemModifier = Modifier.weight(1f).aspectRatio(1f).clip(RoundedCornerShape(6.dp))
                                // Only "video" uses the video player here. Every other kind,
                                // including "video_note", goes through ServerMediaMessage.
                                when (item.kind) {
                                    "video" -> VideoNoteMessage(viewModel, item.mediaUrl ?: "", itemModifier)
                                    else -> ServerMediaMessage(viewModel, item.mediaUrl ?: "", itemModifier)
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
                        MessageStatusRow(messages.first(), isMine, statusMapper(messages.first()), showTime = false)
                    }
                }
            } else if (isMedia && content.deletedAt == null && content.mediaUrl != null && hasSpoiler && !spoilerRevealed) {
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
            } else if (isMedia && content.deletedAt == null && content.mediaUrl != null) {
                Box {
                    when (content.kind) {
                        "image" -> ServerMediaMessage(
                            viewModel,
                            content.mediaUrl,
                            Modifier.fillMaxWidth().heightIn(max = 280.dp).clip(RoundedCornerShape(8.dp))
                        )
                        "video_note" -> VideoNoteMessage(viewModel, content.mediaUrl, Modifier.size(200.dp).clip(CircleShape))
                        else -> VideoNoteMessage(
                            viewModel,
                            content.mediaUrl,
                            Modifier.fillMaxWidth().height(220.dp).clip(RoundedCornerShape(8.dp))
                        )
                    }
                    // Without a caption, the status is overlaid on the media with its time. With a
                    // caption it moves below the text, so exactly one status row shows.
                    if (text.isEmpty()) {
                        Box(modifier = Modifier.align(Alignment.BottomEnd).padding(6.dp)) {
                            MessageStatusRow(content, isMine, statusMapper(message), showTime = true)
                        }
                    }
                }
                if (text.isNotEmpty()) {
                    Box(modifier = Modifier.padding(start = 7.dp, top = 5.dp, end = 5.dp)) {
                        MessageText(viewModel, text, conversation)
                    }
                    ReactionsRow(reactions, onReaction)
                    Box(modifier = Modifier.align(Alignment.End).padding(end = 4.dp)) {
                        MessageStatusRow(content, isMine, statusMapper(message), showStatus = showStatus)
                    }
                }
            } else {
                // This branch also takes deleted media, media without a URL, and media over the
                // inline size limit, so MessageContent must handle those kinds too.
                MessageContent(viewModel, content, conversation)
                if (text.isNotEmpty()) {
                    Box(modifier = Modifier.padding(top = 4.dp)) {
                        MessageText(viewModel, text, conversation)
                    }
                }
                // The preview is looked up by content.key and shown only when an entry exists.
                viewModel.linkPreview[content.key]?.let {
                    Text(
                        "🌐 $it",
                        modifier = Modifier.padding(top = 4.dp),
                        color = if (classic) ClassicTranslation else DefaultTranslation,
                        fontSize = 13.sp
                    )
                }
                ReactionsRow(reactions, onReaction)
                Box(modifier = Modifier.align(Alignment.End)) {
                    MessageStatusRow(content, isMine, statusMapper(message), showStatus = showStatus)
                }
            }
        }
    }
}
