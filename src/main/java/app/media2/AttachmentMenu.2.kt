@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.currentThemeName
import app.chat2.Conversation
import java.util.Locale

/** Matches http(s) links in message text. */

@Composable
fun renderText(viewModel: ChatViewModel, text: String, conv: Conversation?) {
    // A null conversation counts as not secure, so its links still get a preview.
    val isSecureChat = conv?.isSecure == true
    // Link previews are skipped for secure chats
    val urlMatch = if (isSecureChat) null else urlPattern.find(text)
    if (urlMatch != null) {
        val url = urlMatch.value
        val domain = try { Uri.parse(url).host?.removePrefix("www.") } catch (_: Throwable) { null } ?: url
        // These states are keyed on the URL, so a different link in the same slot starts over from
        // the bare domain and empty text.
        val domainState = remember(url) { mutableStateOf(domain) }
        val descState = remember(url) { mutableStateOf("") }
        val titleState = remember(url) { mutableStateOf("") }
        LaunchedEffect(url) {
            loadLinkPreview(viewModel, url, domain, domainState, descState, titleState)
        }
        val scope = LocalUriHandler.current
        val plainText = text.trim()
        // A message that is only the link, once trimmed, shows just the card and not the same URL
        // again as text.
        val isPreviewOnly = plainText == url

        Column {
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
                    .background(getTileTextColor().copy(alpha = 0.06f))
                    .clickable(onClick = remember(scope, url) { { scope.openUri(url) } })
            ) {
                // Link preview image, once loaded
                if (!titleState.value.isBlank()) { renderImagePreview(titleState.value) }
                Column(Modifier.padding(8.dp)) {
                    Text(domain, color = getAccentColor(), fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    Text(domainState.value, color = getTileTextColor(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 2)
                    if (!descState.value.isBlank()) { Text(descState.value, color = getTileBackdropColor(), fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 2) }
                }
            }
            if (!isPreviewOnly) { Text(text, Modifier.padding(top = 4.dp), color = getTileTextColor(), fontSize = 15.sp, lineHeight = 21.sp) }
        }
    } else {
        // Lowercased with Locale.ROOT to match the lowercasing of each found mention, so the
        // lookup ignores case.
        val memberMentions = remember(conv) {
            (conv?.members ?: emptyList()).map { it.username.lowercase(Locale.ROOT) }.filterNot { it.isBlank() }.toSet()
        }
        val spoilerRevealed = remember(text) { mutableStateOf(false) }
        val hasSpoiler = remember(text) { MarkdownParser.parseMarkup(text).any { it.kind == SpanKind.SPOILER } }
        val activeUser = viewModel.getActiveCall()?.user?.username ?: ""
        val primary = if (currentThemeName() == "classic") ClassicColors.primary else DefaultColors.primary
        val spoilerHidden = hasSpoiler && !spoilerRevealed.value
        val codeBackground = Color(0x33869AA6)

        val annotatedText = buildAnnotatedString {
            MarkdownParser.parseMarkup(text).forEach { span ->
                when (span.kind) {
                    SpanKind.TEXT -> {
                        // Split plain text so that mentions of conversation members get highlighted
                        val words = mutableListOf<MessagePart>()
                        val matcher = MentionPatterns.mentionPattern.findAll(span.text).iterator()
                        var lastIndex = 0
                        while (matcher.hasNext()) {
                            val match = matcher.next()
                            val word = match.groupValues[1].lowercase(Locale.ROOT)
                            // A match that is not a member is left unconsumed, so it ends up
                            // inside the next plain substring.
                            if (word !in memberMentions) continue
                            val range = match.range
                            if (range.first > lastIndex) words.add(MessagePart(span.text.substring(lastIndex, range.first), null))
                            words.add(MessagePart(match.value, word))
                            // range.last is inclusive, so the next plain part starts one past it.
                            lastIndex = range.last + 1
                        }
                        if (lastIndex < span.text.length) words.add(MessagePart(span.text.substring(lastIndex), null))
                        // Empty span text yields no parts, so one empty plain part is added.
                        if (words.isEmpty()) words.add(MessagePart(span.text, null))
                        for (word in words) {
                            val mention = word.mention
                            if (mention == null) {
                                append(word.text)
                            } else {
                                // memberMentions never holds a blank name, so an empty activeUser
                                // never gets the own-mention background.
                                val isMe = mention == activeUser.lowercase(Locale.ROOT)
                                val bg = if (isMe) primary.copy(alpha = 0.2f) else Color.Unspecified
                                withStyle(SpanStyle(color = primary, fontWeight = FontWeight.SemiBold, background = bg)) { append(word.text) }
                            }
                        }
                    }
                    SpanKind.SPOILER -> {
                        if (spoilerRevealed.value) append(span.text)
                        else { withStyle(SpanStyle(color = Color.Transparent, background = codeBackground)) { append(span.text) } }
                    }
                    // The id "ce:<code>" must match a key in emojiInlineContent; without a match
                    // the alternate emoji is drawn instead.
                    SpanKind.EMOJI -> { appendInlineContent("ce:${span.text}", "\ud83d\ude42") }
                    SpanKind.BOLD -> withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(span.text) }
                    SpanKind.ITALIC -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(span.text) }
                    SpanKind.CODE, SpanKind.CODE_BLOCK -> withStyle(SpanStyle(fontFamily = FontFamily.Monospace, background = codeBackground)) { append(span.text) }
                    SpanKind.STRIKETHROUGH -> withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) { append(span.text) }
                }
            }
        }

        // The map is built only when the text contains ":ce-"; EMOJI spans in any other text show
        // the alternate emoji.
        val emojiInlineContent: Map<String, InlineTextContent> = if (!text.contains(":ce-")) {
            emptyMap()
        } else {
            remember(text) {
                // distinct() keeps one entry per code however often it repeats.
                MarkdownParser.parseMarkup(text).filter { span -> span.kind == SpanKind.EMOJI }.map { span -> span.text }
                    .distinct()
            }.associate { code ->
                "ce:${code}" to InlineTextContent(
                    Placeholder(22.sp, 22.sp, PlaceholderVerticalAlign.TextCenter)
                ) {
                    MessageBubble(code, viewModel)
                }
            }
        }

        // Only clickable while a spoiler is hidden; one tap reveals every spoiler in the message,
        // and new text hides them again.
        Text(annotatedText, if (spoilerHidden) { Modifier.clickable(onClick = remember(spoilerRevealed) { { spoilerRevealed.value = true } }) } else Modifier, color = if (currentThemeName() == "classic") ClassicColors.titleText else DefaultColors.titleText, fontSize = 15.sp, lineHeight = 21.sp, inlineContent = emojiInlineContent)
    }
}

private val metaPattern = Regex("""<meta[^>]+>""", RegexOption.IGNORE_CASE)
private val metaProperty = Regex("""(?:property|name)\s*=\s*["']([^"']+)["']""", RegexOption.IGNORE_CASE)
private val metaContent = Regex("""content\s*=\s*["']([^"']*)["']""", RegexOption.IGNORE_CASE)

/**
 * Reads the page's Open Graph tags into the card: its title into [domainState], its description
 * into [descState] and its image address into [titleState]. A page that can't be read leaves the
 * bare domain.
 */
suspend fun loadLinkPreview(
    viewModel: ChatViewModel,
    url: String,
    domain: String,
    domainState: androidx.compose.runtime.MutableState<String>,
    descState: androidx.compose.runtime.MutableState<String>,
    titleState: androidx.compose.runtime.MutableState<String>,
) {
    val tags = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        runCatching {
            val request = okhttp3.Request.Builder().url(url).get().build()
            viewModel.apiClient.httpClient.newCall(request).execute().use { response ->
                // Only the head of an HTML page is read, at most 256 KiB.
                if (!response.isSuccessful || response.body?.contentType()?.subtype != "html") return@use emptyMap()
                val head = response.body!!.source().let { it.request(262144); it.buffer.snapshot().utf8() }
                metaPattern.findAll(head).mapNotNull { tag ->
                    val key = metaProperty.find(tag.value)?.groupValues?.get(1)?.lowercase(Locale.ROOT)
                    val content = metaContent.find(tag.value)?.groupValues?.get(1)
                    if (key == null || content == null) null else key to content.trim()
                }.toMap()
            }
        }.getOrDefault(emptyMap())
    }
    tags["og:title"]?.takeIf { it.isNotBlank() }?.let { domainState.value = it } ?: run { domainState.value = domain }
    descState.value = tags["og:description"] ?: tags["description"] ?: ""
    titleState.value = tags["og:image"]?.takeIf { it.startsWith("https://") } ?: ""
}

/** A custom emoji (":ce-<id>:") drawn from its image on the server, by media id. */
@Composable
fun MessageBubble(code: String, viewModel: ChatViewModel) {
    val image = remember(code) { mutableStateOf<androidx.compose.ui.graphics.ImageBitmap?>(null) }
    LaunchedEffect(code) {
        val token = viewModel.getActiveCall()?.sessionId
        image.value = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            runCatching { viewModel.apiClient.downloadImage(token, code) }.getOrNull()
                ?.let { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) }
                ?.asImageBitmap()
        }
    }
    val loaded = image.value
    if (loaded != null) {
        androidx.compose.foundation.Image(loaded, contentDescription = null, modifier = Modifier.fillMaxWidth())
    } else {
        Text("\ud83d\ude42", fontSize = 18.sp)
    }
}
