@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.content.Context
import android.graphics.BitmapFactory
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.messagePreview
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs

fun buildMessageRows(
    messages: List<Message>,
    currentUserId: String,
    isGroup: Boolean
): ArrayList<ThreadItem> {
    val items = ArrayList<ThreadItem>(messages.size + 8)
    messages.forEachIndexed { index, message ->
        val prev = messages.getOrNull(index - 1)
        val prevDate = prev?.let { formatEpochDate(it.createdAt) }
        val currentDate = formatEpochDate(message.createdAt)
        val dateChanged = prev == null || prevDate != currentDate
        if (dateChanged) {
            // A blank formatted date falls back to an index-based key, so header keys stay
            // distinct.
            val rawDate = currentDate.takeIf { it.isNotBlank() } ?: "x$index"
            // "Today" and "yesterday" are judged in the device's default zone.
            val date = Instant.ofEpochMilli(parseTimestamp(message.createdAt)).atZone(ZoneId.systemDefault()).toLocalDate()
            val today = LocalDate.now()
            val label = when (date) {
                today -> "Bugün"
                today.minusDays(1) -> "Dün"
                else -> date.format(dateFormatter)
            }
            items += ThreadItem.DateHeader(rawDate, label)
        }
        val lastGroup = items.lastOrNull() as? ThreadItem.MessageGroup
        // The newest message of the album, or the group's head while the album is still empty
        val lastInAlbum = lastGroup?.let { it.album.lastOrNull() ?: it.head }
        // Media from one sender on the same day joins the previous media group while its album has
        // fewer than 9 entries (head plus up to 9, so 10 in all), the previous album message has
        // no leading newline, and the two are at most 15,000 ms apart.
        val groupedWithLast = lastGroup != null && lastInAlbum != null &&
            !dateChanged &&
            isMediaMessage(lastGroup.head) &&
            isMediaMessage(message) &&
            (lastGroup.album.size < MaxGroupedAttachments) &&
            !lastInAlbum.body.orEmpty().startsWith('\n') &&
            lastInAlbum.senderId == message.senderId &&
            abs(parseTimestamp(message.createdAt) - parseTimestamp(lastInAlbum.createdAt)) <= 15_000L
        if (groupedWithLast && lastGroup != null) {
            val nextAlbum = lastGroup.album + message
            // The group is replaced, not mutated, and it closes the sender run because an album
            // always ends it.
            items[items.lastIndex] = ThreadItem.MessageGroup(
                head = lastGroup.head,
                senderGroupStart = lastGroup.senderGroupStart,
                senderGroupEnd = true,
                showSenderName = lastGroup.showSenderName,
                album = nextAlbum
            )
        } else {
            val next = messages.getOrNull(index + 1)
            // The run ends when the next message has another sender, falls on another day, or is
            // 120,000 ms (2 × 60 × 1000) or more away.
            val sameAsNextOnSameDay = next != null &&
                next.senderId == message.senderId &&
                formatEpochDate(next.createdAt) == currentDate &&
                abs(parseTimestamp(message.createdAt) - parseTimestamp(next.createdAt)) < GroupedMessageWindowMs
            val groupStart = !dateChanged &&
                prev != null &&
                prev.senderId == message.senderId &&
                abs(parseTimestamp(prev.createdAt) - parseTimestamp(message.createdAt)) < GroupedMessageWindowMs
            items += ThreadItem.MessageGroup(
                head = message,
                senderGroupStart = groupStart,
                senderGroupEnd = !sameAsNextOnSameDay,
                showSenderName = isGroup &&
                    message.senderId != currentUserId &&
                    !groupStart,
                album = emptyList()
            )
        }
    }
    return items
}

fun loadWallpaperBitmap(context: Context, accountId: String, chatId: String): n3.f_2? {
    val file = wallpaperFile(context, accountId, chatId).takeIf { it.exists() } ?: return null
    // A missing, unreadable or undecodable file yields null.
    return runCatching {
        BitmapFactory.decodeFile(file.path)?.let { n3.f_2(it) }
    }.getOrNull()
}

fun describeMessage(message: Message): String {
    return messagePreview(4, message.kind, message.body, message.deletedAt != null)
}

fun isMediaMessage(message: Message): Boolean {
    return message.deletedAt == null &&
        message.replyTo == null &&
        (message.kind == "image" || message.kind == "video") &&
        message.seq != Long.MAX_VALUE
}

fun senderName(userId: String, currentUserId: String, conversation: Conversation): String {
    return when {
        userId == currentUserId -> "Sen"
        else -> {
            val fromMembers = conversation.members.find { it.id == userId }
            when {
                // A non-blank nickname wins over the member's display name.
                fromMembers != null && fromMembers.nickname.isNotBlank() -> fromMembers.nickname
                fromMembers != null -> fromMembers.displayName
                conversation.peer?.id == userId -> conversation.peer.displayName
                else -> "Kişi"
            }
        }
    }
}

fun formatEpochDate(s: String): String {
    // Formats as yyyy-MM-dd in the device's time zone, so the same instant can give different days
    // on different devices.
    return Instant.ofEpochMilli(parseTimestamp(s)).atZone(ZoneId.systemDefault()).toLocalDate().toString()
}

fun parseTimestamp(value: String): Long {
    // Blank or unparseable input maps to the current time, so such messages sort and group as
    // "now".
    if (value.isBlank()) return System.currentTimeMillis()
    return runCatching { Instant.parse(value).toEpochMilli() }
        .getOrElse {
            // Covers strings with an explicit offset that Instant.parse rejects.
            runCatching { OffsetDateTime.parse(value).toInstant().toEpochMilli() }
                .getOrElse { System.currentTimeMillis() }
        }
}

val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.forLanguageTag("tr-TR"))

val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.forLanguageTag("tr-TR"))

private val GroupedMessageWindowMs = 2 * 60 * 1000L
private const val MaxGroupedAttachments = 9
