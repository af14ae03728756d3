/*
 * Packs six untyped slots and a branch number into one no-argument function, so that a single
 * class can carry several different callbacks and effects of the chat screens. Each branch casts
 * the slots back to the types it expects, so the slot order chosen by the caller or by the
 * secondary constructors must match what that branch reads. The branches refresh a saved-value
 * holder, arrange items, start the PiP fling animation, run conversation and item actions, export
 * a conversation as shared text, mark a conversation's keys as verified, and open or close the
 * bottom sheet.
 */
package app.chat

import android.content.Context
import android.content.Intent
import app.chat2.ATTACHMENT_TYPES
import app.chat2.ComparatorByKind as MessageComparator
import app.chat2.MediaLabels as ExportFormat
import app.chat2.splitBody
import app.media2.MarkdownParser
import java.time.LocalDateTime
import java.time.OffsetDateTime
import app.chat2.ChatScreens
import app.media2.ChatViewModel
import app.crypto.RatchetManager
import app.focus.FocusHandle
import app.focus.FocusHandleImpl
import app.focus.clear
import app.keyboard.KeyboardHandle
import app.keyboard.KeyboardHandleImpl
import app.chat2.Conversation
import app.chat2.AccountStore
import app.chat2.SafetyState as VerificationStatus
import androidx.compose.runtime.MutableIntState as IntValue
import androidx.compose.runtime.MutableState as MutableValue
import app.state.EntryHandle
import app.state.current
import app.state.update
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Velocity
import app.chat2.ChatItem
import app.chat2.runConversationAction
import app.chat2.runItemAction
import app.layout.ArrangeSpec
import app.layout.ItemArranger
import app.media2.CallVideoPipGeometry
import app.media2.CallVideoRectHolder
import app.media2.PipAnimationCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Deferred action, dispatched by [branch].
 */
class DeferredAction(
    @JvmField val l0: Any?,
    @JvmField val l1: Any?,
    @JvmField val l2: Any?,
    @JvmField val l3: Any?,
    @JvmField val l4: Any?,
    @JvmField val l5: Any?,
    @JvmField val branch: Int
) : () -> Any? {

    /**
     * Fills the slots for branch 5: the conversation goes to l1, their key to l2 and our key to
     * l3, which is the order branch 5 reads them back in.
     */
    constructor(
        context: Context,
        ourKey: String,
        theirKey: String,
        status: MutableValue<VerificationStatus>,
        dialogOpen: MutableValue<Boolean>,
        conversation: Conversation
    ) : this(context, conversation, theirKey, ourKey, status, dialogOpen, 5)

    /**
     * Fills the slots for branch 3 in the order that branch reads them: conversation, title, view
     * model, own id, context, export flag.
     */
    constructor(
        conversation: Conversation,
        me: String,
        title: String,
        viewModel: ChatViewModel,
        context: Context,
        isExporting: MutableValue<Boolean>
    ) : this(conversation, title, viewModel, me, context, isExporting, 3)

    /**
     * Returns Unit for every branch except 1, which hands back whatever arrange returns; a slot
     * holding an object of the wrong class fails at its cast with a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (branch) {
            0 -> {
                val holder = l0 as SavedValueHolder
                val saver = l1 as StateSaver
                val registry = l2 as StateRegistry?
                val key = l3 as String
                val value = l4
                val inputs = l5 as Array<Any?>
                // A new registry or key means the value has to be registered again.
                var changed = false
                // Identity comparison, so an equal but distinct registry object still counts as a
                // change.
                if (holder.registry !== registry) {
                    holder.registry = registry
                    changed = true
                }
                if (holder.key != key) {
                    holder.key = key
                    changed = true
                }
                // Saver, value and inputs are refreshed on every run, even when nothing changed,
                // so a later registration works with the current values.
                holder.saver = saver
                holder.value = value
                holder.inputs = inputs
                val entry = holder.entry
                // Re-registration only happens when an entry already exists: the old entry is
                // unregistered and cleared, then register() runs with the fields set above; with
                // no entry, nothing is registered here.
                if (entry != null && changed) {
                    (entry as EntryHandle).unregister()
                    holder.entry = null
                    holder.register()
                }
                Unit
            }

            // Delegates to the arranger with the five remaining slots and returns its result
            // unchanged.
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
                // The call PiP's drag end (PointerGestureHandler): the fling settles through
                // PipAnimationCoroutine.
                val tracker = l0 as a4.e_2
                val density = l1 as Density
                val coroutineScope = l2 as CoroutineScope
                val geometry = l3 as CallVideoPipGeometry
                val pipState = l4 as MutableValue<CallVideoRectHolder>
                val jobRef = l5 as MutableValue<Job?>
                // Measured with no upper bound on either axis, so the tracker reports the fling's
                // own velocity before it is converted to dp.
                val velocity = tracker.tracker.calculateVelocity(Velocity(Float.MAX_VALUE, Float.MAX_VALUE))
                // Pixels per second divided by the density give dp per second; at density 2.0 a
                // fling of 1000 px/s on x becomes 500.
                val targetWidth = velocity.x / density.density
                val targetHeight = velocity.y / density.density
                val job = coroutineScope.launch {
                    PipAnimationCoroutine(targetWidth, targetHeight, geometry, pipState).invokeSuspend()
                }
                // Stores the launched job in the shared state, replacing whatever reference it
                // held before.
                jobRef.value = job
                Unit
            }

            4 -> {
                // Passes the four states and the conversation through unchanged, with false as the
                // final flag; Unit is returned whatever the action returns.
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

            3 -> {
                val conversation = l0 as Conversation
                val title = l1 as String
                val viewModel = l2 as ChatViewModel
                val me = l3 as String
                val context = l4 as Context
                val isExporting = l5 as MutableValue<Boolean>

                // Participant id to display name, falling back to the username when blank.
                val names = (listOfNotNull(conversation.peer) + conversation.members)
                    .associate { it.id to it.displayName.ifBlank { it.username } } + (me to "Ben")
                // Copies the messages once, so sorting and the loop below work on a fixed list.
                val snapshotMessages = viewModel.messages.toList()
                val sb2 = StringBuilder(title + " \u2014 Parlo sohbet d\u00f6k\u00fcm\u00fc\n\n")
                // Messages are written in the order of the comparator built with 0, not in the
                // view model's order.
                for (m in snapshotMessages.sortedWith(MessageComparator(0))) {
                    val body = m.body
                    val type = m.kind
                    // Skips soft-deleted messages (non-blank deletedAt), ignored kinds, and
                    // messages with a null or empty body.
                    if (!m.deletedAt.isNullOrBlank() || ExportFormat.IGNORED_TYPES.contains(type) || body.isNullOrEmpty()) continue
                    val text = if (type == "text") {
                        // In text messages every match of the emoji pattern is replaced by one
                        // fixed emoji.
                        MarkdownParser.emojiPattern.replace(body, "\ud83d\ude42")
                    } else {
                        // Non-text kinds without a label are dropped from the export; attachment
                        // kinds append the second part of the split body as a caption, and with an
                        // empty caption only the bracketed label is printed.
                        val label = (ExportFormat.MEDIA_TYPE_LABELS as Map<*, *>)[type] ?: continue
                        val caption = if (ATTACHMENT_TYPES.contains(type)) body.splitBody.second else ""
                        "<$label>${if (caption.isNotEmpty()) " $caption" else ""}"
                    }
                    val sentAt = m.createdAt
                    val formatter = ExportFormat.DATE_TIME_FORMAT
                    // Offset timestamps first, then local ones; unparsable ones become empty.
                    val formattedDate = runCatching { OffsetDateTime.parse(sentAt).format(formatter) }
                        .getOrElse { runCatching { LocalDateTime.parse(sentAt).format(formatter) }.getOrDefault("") }
                    // Senders missing from the name map get a fixed fallback label; the own id was
                    // added last to the map, so it overrides a member entry with the same id.
                    val senderLabel = names[m.senderId] ?: "Ki\u015fi"
                    // Continuation lines are indented by four spaces, so a two-line body prints
                    // its first line after the header and its second line indented beneath it.
                    val messageBody = text.replace("\n", "\n    ")
                    sb2.append("[$formattedDate] $senderLabel: $messageBody\n")
                }
                val exportedText = sb2.toString()
                // Shares the whole transcript as plain text with the title as subject; the chooser
                // lets the user pick the receiving app.
                val intent = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, exportedText)
                context.startActivity(Intent.createChooser(intent, "Sohbeti d\u0131\u015fa aktar"))
                // The export flag is cleared right after the chooser is started, not when sharing
                // finishes.
                ChatScreens.setExportFlag(isExporting, false)
                Unit
            }

            5 -> {
                val context = l0 as Context
                val conversation = l1 as Conversation
                val ourKey = l3 as String
                val theirKey = l2 as String
                val verified = l4 as MutableValue<VerificationStatus>
                val showFingerprintWarning = l5 as MutableValue<Boolean>
                val store = AccountStore
                val conversationId = conversation.id
                // Holding the AccountStore monitor keeps this save from overlapping with other
                // code synchronized on the same object.
                synchronized(store) {
                    // Stores the fingerprint of our key and their key, in that order and with
                    // spaces removed, under this conversation id together with true.
                    AccountStore.saveSafetyState(
                        context,
                        conversationId,
                        RatchetManager.fingerprint(ourKey, theirKey).replace(" ", ""),
                        true
                    )
                }
                // UI state changes only after the save call returns, so an exception there leaves
                // the status and the warning as they were.
                verified.value = VerificationStatus.VERIFIED
                showFingerprintWarning.value = false
                Unit
            }

            7 -> {
                val focusManager = l0 as FocusHandle
                val keyboard = l1 as KeyboardHandle?
                val sheetOpen = l2 as MutableValue<Boolean>
                val menuState = l3 as MutableValue<Any?>
                val counter = l4 as IntValue
                val settingsOpen = l5 as MutableValue<Any?>
                // Works as a toggle: an open sheet is closed, the menu reset and the counter
                // raised by one, for example from 3 to 4.
                if (sheetOpen.value) {
                    sheetOpen.value = false
                    ChatScreens.resetState(menuState)
                    counter.update(counter.current() + 1)
                } else {
                    (focusManager as FocusHandleImpl).clear()
                    if (keyboard != null) {
                        (keyboard as KeyboardHandleImpl).hide()
                    }
                    ChatScreens.resetState(menuState)
                    ChatScreens.setFlag(settingsOpen, false)
                    // Opening first clears focus, hides the keyboard if one was given, resets the
                    // menu and closes settings, and only then shows the sheet.
                    sheetOpen.value = true
                }
                Unit
            }

            else -> {
                // Every branch number not handled above lands here: it closes the sheet and
                // settings and resets the menu before running the click callback, so the callback
                // sees the closed state.
                val focusManager = l0 as FocusHandle
                val keyboard = l1 as KeyboardHandle?
                val onClick = l2 as () -> Any?
                val sheetOpen = l3 as MutableValue<Boolean>
                val settingsOpen = l4 as MutableValue<Any?>
                val menuState = l5 as MutableValue<Any?>
                (focusManager as FocusHandleImpl).clear()
                if (keyboard != null) {
                    (keyboard as KeyboardHandleImpl).hide()
                }
                sheetOpen.value = false
                ChatScreens.setFlag(settingsOpen, false)
                ChatScreens.resetState(menuState)
                onClick.invoke()
                Unit
            }
        }
    }
}
