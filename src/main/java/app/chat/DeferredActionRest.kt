package app.chat

import android.content.Context
import androidx.compose.runtime.MutableState as MutableValue
import app.chat2.ChatScreens
import app.chat2.Conversation
import app.media2.ChatViewModel
import android.content.Intent
import app.chat2.ChatItem
import app.chat2.Dimens
import app.chat2.EmojiText
import app.media2.PipAnimationCoroutine
import app.chat2.PipAnimator
import app.geometry.DensityInfo
import app.geometry.PackedSize
import app.layout.ArrangeSpec
import app.layout.ItemArranger
import app.measure.MeasureTarget
import app.messaging.Attachments
import app.messaging.ExportFormat
import app.messaging.MessageComparator
import app.snapshot.StateLists
import app.units.Sizes
import app.util.Lists
import java.time.LocalDateTime
import java.time.OffsetDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Branches 1-4 and 6 of the R8-merged [DeferredAction], moved here whole: a lazy layout's item arranger, the call
 * PiP's resize animation (waits for the pending PipAnimationCoroutine, on measure and density types found nowhere),
 * the chat export (its ExportFormat labels, hidden types and time format, Attachments, MessageComparator and the
 * message's type/sentAt found nowhere; the chat menu runs app.export.ChatExportAction) and two ChatScreens actions
 * (runConversationAction, runItemAction, ChatItem found nowhere). Nothing in the tree constructs them.
 */
class DeferredActionRest(
    @JvmField val l0: Any?,
    @JvmField val l1: Any?,
    @JvmField val l2: Any?,
    @JvmField val l3: Any?,
    @JvmField val l4: Any?,
    @JvmField val l5: Any?,
    @JvmField val branch: Int
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (branch) {
            1 -> {
                (l0 as ItemArranger).arrange(
                    l1 as ArrangeSpec,
                    l2 as ArrayList<Any?>,
                    l3 as LinkedHashMap<Any?, Any?>,
                    l4 as List<Any?>,
                    l5 as ArrayList<Any?>
                )
            }

            2 -> {
                val target = l0 as MeasureTarget
                val density = l1 as DensityInfo
                val coroutineScope = l2 as CoroutineScope
                val animator = l3 as PipAnimator
                val videoSize = l4 as MutableValue<Any?>
                val jobRef = l5 as MutableValue<Job?>
                // Measured with no upper bound on either side, so the target reports its natural
                // size before it is converted to dp.
                val measured = target.measure(Sizes.pack(Float.MAX_VALUE, Float.MAX_VALUE))
                val targetWidth = Dimens.pxToDp(PackedSize.width(measured), density.scale())
                val targetHeight = Dimens.pxToDp(PackedSize.height(measured), density.scale())
                val job = coroutineScope.launch(
                    block = PipAnimationCoroutine(
                        targetWidth,
                        targetHeight,
                        animator,
                        videoSize,
                        null
                    ) as suspend CoroutineScope.() -> Unit
                )
                // The newest job replaces whatever jobRef held before.
                jobRef.value = job
                Unit
            }

            3 -> {
                val conversation = l0 as Conversation
                val title = l1 as String
                val viewModel = l2 as ChatViewModel
                val me = l3 as String
                val context = l4 as Context
                val isExporting = l5 as MutableValue<Boolean>

                // Participant id to display name, falling back to the username when blank.
                val names = (Lists.of(conversation.creator) + conversation.participants)
                    .associate { it.id to it.displayName.ifBlank { it.username } } + (me to "Ben")
                val snapshotMessages = StateLists.readRecord(viewModel.messages).items
                val sb2 = StringBuilder(title + " \u2014 Parlo sohbet d\u00f6k\u00fcm\u00fc\n\n")
                for (m in snapshotMessages.sortedWith(MessageComparator(0))) {
                    val body = m.body
                    val type = m.type
                    // Deleted, hidden-type and empty-bodied messages are skipped. A non-text type
                    // without a label is also skipped, by the continue below.
                    if (!m.deletedAt.isNullOrBlank() || ExportFormat.HIDDEN_TYPES.contains(type) || body.isNullOrEmpty()) continue
                    val text = if (type == "text") {
                        EmojiText.normalizer.normalize(body, "\ud83d\ude42")
                    } else {
                        val label = ExportFormat.TYPE_LABELS[type] ?: continue
                        // Only captioned types contribute a caption. An empty caption yields just
                        // the label in angle brackets.
                        val caption = if (Attachments.CAPTIONED_TYPES.contains(type)) Attachments.parse(body).second else ""
                        "<$label>${if (caption.isNotEmpty()) " $caption" else ""}"
                    }
                    val sentAt = m.sentAt
                    val formatter = ExportFormat.TIME_FORMATTER
                    // Offset timestamps first, then local ones; unparsable ones become empty.
                    val formattedDate = runCatching { OffsetDateTime.parse(sentAt).format(formatter) }
                        .getOrElse { runCatching { LocalDateTime.parse(sentAt).format(formatter) }.getOrDefault("") }
                    // Senders missing from names get a fixed fallback label instead of their id.
                    val senderLabel = names[m.senderId] ?: "Ki\u015fi"
                    // Continuation lines are indented four spaces, e.g. "a\nb" becomes "a\n    b".
                    val messageBody = text.replace("\n", "\n    ")
                    sb2.append("[$formattedDate] $senderLabel: $messageBody\n")
                }
                val exportedText = sb2.toString()
                val intent = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, exportedText)
                context.startActivity(Intent.createChooser(intent, "Sohbeti d\u0131\u015fa aktar"))
                // Runs only after startActivity returns; an exception from it leaves isExporting
                // unchanged.
                ChatScreens.setExportFlag(isExporting, false)
                Unit
            }

            4 -> {
                ChatScreens.runConversationAction(
                    l0 as ChatViewModel,
                    l1 as MutableValue<Any?>,
                    l2 as MutableValue<Any?>,
                    l3 as Conversation,
                    l4 as MutableValue<Any?>,
                    l5 as MutableValue<Any?>,
                    false
                )
                Unit
            }

            6 -> {
                ChatScreens.runItemAction(
                    l0 as ChatViewModel,
                    l1 as ChatItem,
                    l2 as MutableValue<Any?>,
                    l3 as MutableValue<Any?>,
                    l4 as MutableValue<Any?>,
                    l5 as MutableValue<Any?>,
                    false
                )
                Unit
            }

            else -> throw IllegalArgumentException("DeferredActionRest branch $branch")
        }
    }
}
