/*
 * Draws one lazy-list item, choosing the row layout from caseIndex. Cases 0, 1 and 3 show a user
 * through MessageRow. Case 2 shows a channel result, case 4 a history search hit, case 5 a GIF
 * thumbnail tile, and any other value a story row. Every branch casts items[index] and onAction to
 * the type it expects. For cases 0 to 5 onAction is a no-argument callback. In the story branch it
 * is the MutableState that holds the opened story. Clicks on channel, history, GIF and story rows
 * are handled by ChatOperationTask, with a different trailing number per row kind.
 */
package app.media2

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.getSecondaryColor
import app.actions.getTertiaryColor
import app.actions.getTextColor
import app.actions.stripHexPrefix
import app.chat2.ChannelHit
import app.chat2.Conversation
import app.chat2.GifHit
import app.chat2.HistoryHit
import app.chat2.StatusRow
import app.chat2.User
import app.chat2.messagePreview

/** Item content for the lazy lists; [caseIndex] selects which kind of row is drawn. */
class StoryRowContent(
    private val caseIndex: Int,
    private val items: List<Any?>,
    private val storyHost: ChatViewModel,
    private val onAction: Any,
) {
    /**
     * index must be within items. The element at index and onAction must have the types the chosen
     * branch casts to, or the cast fails while composing.
     */
    @Composable
    operator fun invoke(index: Int) {
        // Only 0 to 5 have their own branches. Any other caseIndex, including negatives, falls
        // through to the story row.
        when (caseIndex) {
            0 -> {
                val user = items[index] as User
                MessageRow(host = storyHost, user = user, openChat = onAction as () -> Unit)
            }

            1 -> {
                val user = items[index] as User
                // Same row as case 0, but the user is passed through withRelation("friend") first.
                MessageRow(host = storyHost, user = user.withRelation("friend"), openChat = onAction as () -> Unit)
            }

            2 -> {
                val channel = items[index] as ChannelHit
                val onDone = onAction as () -> Unit
                // The theme is read on each recomposition. The "classic" theme takes both text
                // colours from CallColors, and any other theme takes them from ColorPalette. The
                // palette value is converted to ULong before being given to Color.
                val classic = ThemeManager.getTheme() == "classic"
                Column(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .semantics { contentDescription = channel.title }
                        .clickable(role = Role.Button, onClick = app.actions.ChatOperationTask(storyHost, channel, onDone, 3))
                        .padding(vertical = 6.dp),
                ) {
                    Text(
                        channel.title,
                        color = Color((if (classic) CallColors.accent else ColorPalette.colorSuccess).toULong()),
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // The count word depends on channel.channel. For example, handle "news",
                    // member_count 1200 and channel = true produce "@news · 1200 abone", while
                    // false produces "@news · 1200 üye".
                    Text(
                        "@${channel.handle} · ${channel.member_count} " + if (channel.channel) "abone" else "üye",
                        color = Color((if (classic) CallColors.warning else ColorPalette.colorInfo).toULong()),
                        fontSize = 12.sp,
                    )
                }
            }

            3 -> {
                val dmPeer = (items[index] as Conversation).peer
                // A conversation with no peer produces no content, so the item takes no space in
                // the list.
                if (dmPeer != null) {
                    MessageRow(host = storyHost, user = dmPeer, openChat = onAction as () -> Unit)
                }
            }

            4 -> {
                val hit = items[index] as HistoryHit
                val onDone = onAction as () -> Unit
                val classic = ThemeManager.getTheme() == "classic"
                Column(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .semantics { contentDescription = hit.title }
                        .clickable(role = Role.Button, onClick = app.actions.ChatOperationTask(storyHost, hit, onDone, 4))
                        .padding(vertical = 10.dp),
                ) {
                    Text(
                        hit.title,
                        color = Color((if (classic) CallColors.accent else ColorPalette.colorSuccess).toULong()),
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The snippet is formatted by messagePreview with the hit's kind and shown on
                    // up to two lines, ending in an ellipsis if it runs longer.
                    Text(
                        messagePreview(4, hit.kind, hit.snippet, false),
                        color = Color((if (classic) CallColors.warning else ColorPalette.colorInfo).toULong()),
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }

            5 -> {
                val gif = items[index] as GifHit
                val onDone = onAction as () -> Unit
                // Keying remember on gif.url means a different URL in the same slot starts again
                // from null, so the old bitmap is not shown for the new GIF.
                val thumb = remember(gif.url) { mutableStateOf<Bitmap?>(null) }
                // Keyed on the same URL, this effect cancels any load still running for the
                // previous URL and starts a new one. The result is written into thumb, which
                // triggers recomposition.
                LaunchedEffect(gif.url) {
                    thumb.value = storyHost.loadGifThumbnail(gif)
                }
                Box(
                    Modifier
                        .size(96.dp)
                        .clip(RoundedCornerShape(10))
                        .clickable(enabled = thumb.value != null, onClick = app.actions.ChatOperationTask(storyHost, gif, onDone, 5)),
                    contentAlignment = Alignment.Center,
                ) {
                    val bmp = thumb.value
                    if (bmp != null) {
                        Image(
                            bmp.asImageBitmap(),
                            contentDescription = gif.preview,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        Text("…")
                    }
                }
            }

            else -> {
                val story = items[index] as StatusRow
                val author = story.author
                // The body goes through stripHexPrefix once, and that result is used for both the
                // blank checks and the displayed caption.
                val body = stripHexPrefix(story.body)
                // The viewer state is shared with whoever passed it in, so the click handler can
                // set the opened story there.
                val viewer = onAction as MutableState<StatusRow?>
                Row(
                    Modifier
                        .fillMaxWidth()
                        // The story opens in the shared viewer state and is marked seen.
                        .clickable(onClick = app.actions.ChatOperationTask(story, storyHost, viewer, 0))
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Avatar with the author's initial; ring colour depends on whether the story was viewed
                    Box(
                        Modifier
                            .size(48.dp)
                            .clip(CircleShape)
                            .background(if (story.viewed) getSecondaryColor() else getTertiaryColor()),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The avatar shows the first character of the display name. A null author
                        // or null name falls back to "?".
                        Text((author?.displayName ?: "?").take(1), color = Color.White)
                    }
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) lets the text column take the width left after the 48dp avatar
                    // and 12dp spacer.
                    Column(Modifier.weight(1f)) {
                        Text(
                            author?.displayName ?: "Hikâye",
                            color = getTextColor(),
                            fontWeight = FontWeight.SemiBold,
                        )
                        // Video is checked before media_url, so a video row with a blank body
                        // reads "Video" even if media_url is blank. For a non-video with a blank
                        // body: an empty media_url gives "Hikâye", and any URL such as "a.jpg"
                        // gives "Fotoğraf". A non-blank body always replaces the fallback.
                        val caption = if (story.media_kind == "video") {
                            if (body.isBlank()) "Video" else body
                        } else if (story.media_url.isBlank()) {
                            if (body.isBlank()) "Hikâye" else body
                        } else {
                            if (body.isBlank()) "Fotoğraf" else body
                        }
                        Text(
                            caption,
                            color = getSecondaryColor(),
                            fontSize = 13.sp,
                            maxLines = 2,
                        )
                    }
                }
            }
        }
    }
}
