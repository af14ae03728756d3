/*
 * Packs many chat-screen handlers into one invokable object. Each constructor fills five untyped
 * slots and a task number, and invoke() casts the slots back to the types that task's branch
 * expects, then runs it. The slots are positional, so a caller must put each value where its
 * branch reads it, or the cast throws ClassCastException. Most branches act on a ChatViewModel and
 * Compose state holders. Some hand their work to a viewModelScope coroutine, an activity-result
 * launcher or a callback object instead of finishing inline.
 */
package app.actions

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.viewModelScope
import app.action.TaskAction
import app.chat2.AccountStore
import app.chat2.BroadcastList
import app.chat2.ComparatorByKind
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.Message
import app.chat2.MessageReminder
import app.chat2.ReminderPreset
import app.chat2.messagePreview
import app.compose.host.MediaTask
import app.media2.ActionDispatcher2
import app.media2.StateLambda
import app.media2.ChatViewModel
import app.media2.MediaFetcher
import app.media2.StateUpdateAction
import app.media2.chatSendResultHandler
import app.media2.setBoolState
import app.media2.wallpaperFile
import org.json.JSONObject
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A no-argument action whose behaviour is selected by [taskId];
 * the other properties hold the values that action works on.
 */
class ActionTask2 private constructor(
    val taskId: Int,
    val owner: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
) : () -> Any? {

    /**
     * This overload always builds task 0.
     */
    constructor(
        thirdArg: ActivityResultLauncher<String>,
        firstArg: MutableState<*>,
        secondArg: MutableState<*>,
        fourthArg: MutableState<*>,
        owner: ChatViewModel,
    ) : this(0, owner, firstArg, secondArg, thirdArg, fourthArg)

    /**
     * Kotlin picks the overload by the static argument types. Here fourthArg comes before
     * thirdArg, and taskId is last, so swapping those two positions at a call site fills the wrong
     * slots.
     */
    constructor(
        owner: Any?,
        firstArg: Any?,
        secondArg: Any?,
        fourthArg: Any?,
        thirdArg: Any?,
        taskId: Int,
    ) : this(taskId, owner, firstArg, secondArg, thirdArg, fourthArg)

    /**
     * When the fifth argument is statically a MutableState, this overload is more specific than
     * the all-Any? one above. It is chosen over that one, with the same slot mapping apart from
     * where firstArg sits.
     */
    constructor(
        owner: Any?,
        secondArg: Any?,
        fourthArg: Any?,
        thirdArg: Any?,
        firstArg: MutableState<*>,
        taskId: Int,
    ) : this(taskId, owner, firstArg, secondArg, thirdArg, fourthArg)

    /**
     * This is the most specific of the task-number overloads when the third, fourth and fifth
     * arguments are all MutableState. It is resolved ahead of the two above.
     */
    constructor(
        owner: Any?,
        thirdArg: Any?,
        firstArg: MutableState<*>,
        secondArg: MutableState<*>,
        fourthArg: MutableState<*>,
        taskId: Int,
    ) : this(taskId, owner, firstArg, secondArg, thirdArg, fourthArg)

    /**
     * This overload always builds task 12, the send of a list of picked items to a conversation.
     */
    constructor(
        thirdArg: List<*>,
        firstArg: MutableState<*>,
        secondArg: MutableState<*>,
        fourthArg: Conversation,
        owner: ChatViewModel,
    ) : this(12, owner, firstArg, secondArg, thirdArg, fourthArg)

    /**
     * This overload always builds task 10, which opens the image launcher for the given
     * conversation.
     */
    constructor(
        owner: ChatViewModel,
        thirdArg: ActivityResultLauncher<String>,
        fourthArg: Conversation,
        firstArg: MutableState<*>,
        secondArg: MutableState<*>,
    ) : this(10, owner, firstArg, secondArg, thirdArg, fourthArg)

    override fun invoke(): Any? {
        // Any task number without its own branch, including values above 13 and negatives, falls
        // to the broadcast branch at the end.
        when (taskId) {
            1 -> {
                val cs = owner as ChatViewModel
                val cp1 = firstArg as MutableState<Any?>
                val cp2 = secondArg as MutableState<Any?>
                val nav = fourthArg as MutableIntState
                val prev = thirdArg as MutableIntState
                cp1.value = false; cp2.value = ""
                cs.setSearchQuery("")
                val st = nav.intValue
                // The screen index is saved only from screens 0 to 2. Re-entering while already on
                // 3 keeps the earlier return target. For example, nav 1 gives prev 1, and then 3
                // is written through writeInt.
                if (st >= 0 && st < 3) prev.intValue = nav.intValue
                cs.clearSession()
                writeInt(nav, 3)
            }
            2 -> {
                val cs = owner as ChatViewModel
                val ctx = thirdArg as Context
                val cp1 = firstArg as MutableState<Any?>
                val cp2 = secondArg as MutableState<Any?>
                val co = fourthArg as MutableState<Any?>
                val p1 = cp1.value as String
                val p2 = cp2.value as String
                if (p1.length < 4 || p1 != p2) cs.showMessage("PIN 4-8 hane ve aynı olmalı")
                else {
                    val pin = p1
                    // The PIN must be 4 to 12 digits only. Anything else shows a message and
                    // changes nothing.
                    val ok = Regex("[0-9]{4,12}").matches(pin)
                    // The early return still yields Unit, as the end of invoke does, so callers
                    // never see a different result on failure.
                    if (!ok) { cs.showMessage("PIN 4–12 rakam olmalı"); return Unit }
                    // A fresh random salt is made for every new PIN. It is stored next to the
                    // derived value so the same PIN gives a different stored string each time.
                    val s = UUID.randomUUID().toString()
                    val okk = AccountStore.getLockPrefs(ctx).edit()
                        .putString("salt", s)
                        .putString("pin", AccountStore.derivePbkdf2(200_000, pin, s))
                        .remove("fails").remove("until")
                        .commit()
                    // check throws IllegalStateException if the write failed. The form is then
                    // neither cleared nor marked as set.
                    check(okk)
                    co.value = true; cp1.value = ""; cp2.value = ""
                    cs.showMessage("Kilit açık")
                }
            }
            3 -> {
                val cs = owner as ChatViewModel
                val pair = thirdArg as Pair<*, *>
                val statusState = firstArg as MutableState<Any?>
                val retryCount = secondArg as MutableState<Any?>
                val someState = fourthArg as MutableState<Any?>
                val card = CardFormActions(statusState, retryCount, someState, 0)
                // CardFormActions wraps the same three states with mode 0 and is passed as the
                // completion handler for this send. The text comes from statusState, and the file
                // and second string come from the pair.
                cs.sendMessage(statusState.value as String, pair.first as File, pair.second as String, card)
            }
            4 -> {
                val chatId = firstArg as String
                val index = secondArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>
                val file = fourthArg as File
                val kind = thirdArg as String
                val cs = owner as ChatViewModel
                val current = cs.currentConversation()
                // The media is sent only if the chat the caller targeted is still the open one.
                // Otherwise index.element keeps its previous value.
                if (current?.id == chatId) index.element = cs.sendMediaFile(file, kind, "", false)
            }
            5 -> {
                val repo = owner as ChatViewModel
                val conv = secondArg as Conversation
                val msg = fourthArg as Message
                val presetKey = thirdArg as ReminderPreset
                val statusState = firstArg as MutableState<Any?>
                // Without an active call, nothing is computed or saved, but the status state below
                // is still cleared.
                val sessionState = repo.getActiveCall()
                if (sessionState != null) {
                    val now = System.currentTimeMillis()
                    val zone = TimeZone.getDefault()
                    val purgeNow = when (presetKey) {
                        ReminderPreset.KEY_FIFTEEN_MIN -> now + 15 * 60_000L
                        ReminderPreset.KEY_ONE_HOUR -> now + 60 * 60_000L
                        ReminderPreset.KEY_THREE_HOUR -> now + 3 * 60 * 60_000L
                        // The reminder moves one calendar day in the default zone and is then
                        // pinned to 09:00:00.000. A call at 14:30 on day D gives D+1 at 09:00. The
                        // fixed presets just add milliseconds, for example 15 × 60,000 = 900,000.
                        ReminderPreset.KEY_TOMORROW_9AM ->
                            Calendar.getInstance(zone).apply {
                                timeInMillis = now
                                add(Calendar.DAY_OF_YEAR, 1)
                                set(Calendar.HOUR_OF_DAY, 9)
                                set(Calendar.MINUTE, 0)
                                set(Calendar.SECOND, 0)
                                set(Calendar.MILLISECOND, 0)
                            }.timeInMillis
                    }
                    // The display name falls back from the conversation title to the peer's
                    // display name, then to a fixed label. Blank values count as missing.
                    val disp = conv.title?.takeIf { !it.isBlank() }
                        ?: conv.peer?.displayName?.takeIf { !it.isBlank() }
                        ?: "Sohbet"
                    val preview0 = messagePreview(4, msg.kind, msg.body, msg.deletedAt != null)
                    val current = repo.blockedUsers.toList()
                    val trimmedName = disp.trim()
                    val nameK = (if (trimmedName.length != 0) trimmedName else "Sohbet").take(80)
                    // Newlines become spaces and the preview is capped at 160 characters, so the
                    // stored row stays one line of bounded length. The name above is capped at 80.
                    val prev1 = preview0.trim().replace('\n', ' ').take(160)
                    val row = MessageReminder(
                        UUID.randomUUID().toString(), conv.id, msg.id, nameK, prev1, purgeNow,
                    )
                    // Replaces any earlier reminder for the same message in this conversation.
                    val xs = current.filterNot { it.messageId == msg.id && it.conversationId == conv.id }
                    // After the merge, the list is ordered by ComparatorByKind(2) and only the
                    // first 50 are kept. Once full, each new reminder can push out whichever one
                    // sorts last.
                    val restored = (xs + row).sortedWith(ComparatorByKind(2)).take(50)
                    // The list read at 192 is a copy taken by toList. Clearing the live list here
                    // does not empty the data the refill comes from.
                    repo.blockedUsers.clear()
                    repo.blockedUsers.addAll(restored)
                    // The saved reminders are keyed by the active session's user id. Different
                    // users of the same device keep separate sets.
                    JsonMappers.saveReminders(repo.appContext, sessionState.user.id, restored)
                    repo.purgeExpiredReminders(now)
                    repo.showMessage("Hatırlatıcı kuruldu: ${presetKey.label}")
                }
                statusState.value = null
            }
            6 -> {
                val ctx = owner as Context
                val chatId = secondArg as String
                val conv = fourthArg as Conversation
                val session = thirdArg as MutableIntState
                val statusState = firstArg as MutableState<Any?>
                // The Boolean from delete() is ignored, so a missing wallpaper file is not treated
                // as an error.
                wallpaperFile(ctx, chatId, conv.id).delete()
                // Raising the counter changes the state, which gives readers of it a new value to
                // react to after the file is gone.
                session.intValue += 1
                setBoolState(statusState as MutableState<Boolean>, false)
            }
            7 -> {
                val send = owner as (String) -> Unit
                val question = firstArg as MutableState<Any?>
                val firstOption = secondArg as MutableState<Any?>
                val secondOption = fourthArg as MutableState<Any?>
                val multiple = thirdArg as MutableState<Any?>
                // Only the question is checked for blank text, so empty option texts are still
                // sent.
                if (!(question.value as String).isBlank()) {
                    val body = buildString {
                        append("{\"question\":")
                        // JSONObject.quote escapes the text and wraps it in quotes. For example,
                        // the question Lunch? with options A and B and multiple false gives
                        // {"question":"Lunch?","options":[{"id":"1","text":"A"},{"id":"2","text":"B"}],"votes":{}}.
                        append(JSONObject.quote(question.value as String))
                        append(",\"options\":[{\"id\":\"1\",\"text\":")
                        append(JSONObject.quote(firstOption.value as String))
                        append("},{\"id\":\"2\",\"text\":")
                        append(JSONObject.quote(secondOption.value as String))
                        append("}]")
                        append(",\"votes\":{}")
                        // The "multiple" key is written only when it is true and is left out
                        // otherwise.
                        if (multiple.value as Boolean) append(",\"multiple\":true")
                        append("}")
                    }
                    send.invoke(body)
                }
            }
            11 -> {
                val focusManager = owner as FocusManager
                val keyboard = thirdArg as SoftwareKeyboardController?
                val focused = firstArg as MutableState<Any?>
                val exit = secondArg as MutableState<Any?>
                val close = fourthArg as MutableState<Any?>
                focusManager.clearFocus()
                // The keyboard controller may be null, and hiding is skipped in that case.
                keyboard?.hide()
                focused.value = false
                setBoolState(exit as MutableState<Boolean>, false)
                // This flips the current Boolean rather than setting it, so each run reverses the
                // last one.
                close.value = !(close.value as Boolean)
            }
            0 -> {
                val cs = owner as ChatViewModel
                val cp1 = firstArg as MutableState<Any?>
                val cp2 = secondArg as MutableState<Any?>
                val cb = thirdArg as ActivityResultLauncher<String>
                val co = fourthArg as MutableState<Any?>
                val p1 = cp1.value as String
                val p2 = cp2.value as String
                // The length check runs before the match check, so a short password gets the
                // length message even when the two entries differ.
                if (p1.length < 8) cs.showMessage("Şifre en az 8 karakter")
                else if (p1 != p2) cs.showMessage("Şifreler uyuşmuyor")
                // The sealed key backup waits in co for the file the export launcher has the user pick.
                else cs.createExport(p1, p2)?.let { co.value = it; cb.launch("yedek.bin") }
            }
            10 -> {
                val cs = owner as ChatViewModel
                val request = thirdArg as ActivityResultLauncher<String>
                val peer = fourthArg as Conversation
                val sender = firstArg as MutableState<Any?>
                val pickerState = secondArg as MutableState<Any?>
                val call = cs.getActiveCall()
                if (call != null) {
                    // The pair of the call and the peer id is stored only when a call is active.
                    // The picker closes and the launcher opens either way.
                    sender.value = call to peer.id
                }
                setBoolState(pickerState as MutableState<Boolean>, false)
                request.launch("image/gif", null)
            }
            13 -> {
                val cs = owner as ChatViewModel
                val session = thirdArg as MutableState<Any?>
                val firstState = firstArg as MutableState<Any?>
                val secondState = secondArg as MutableState<Any?>
                val fourthState = fourthArg as MutableState<Any?>
                // ActionDispatcher2 with mode 4 becomes the success handler. The lambda passes any
                // failure to TaskAction, which holds all four states and the model.
                val close = ActionDispatcher2(firstState, secondState, 4)
                val fail = TaskAction(fourthState, firstState, secondState, cs, session)
                cs.sendCallAction(close) { fail(it) }
            }
            8 -> {
                val cs = owner as ChatViewModel
                val conv = thirdArg as Conversation
                val statusState = firstArg as MutableState<Any?>
                val listState = secondArg as MutableState<Any?>
                val idState = fourthArg as MutableState<Any?>
                // This has the same shape as task 13, but ContentLambda in mode 3 handles success
                // and ChatActionHandler2 with 17 handles failure.
                cs.sendCallAction(ContentLambda(conv, statusState, listState, idState, 3)) { ChatActionHandler2(cs, 17)(it) }
            }
            12 -> {
                val cs = owner as ChatViewModel
                val peer = fourthArg as Conversation
                val refs = thirdArg as List<*>
                val sender = firstArg as MutableState<Any?>
                val close = secondArg as MutableState<Any?>
                // The sender turns true only when items are launched, and finish resets it.
                val finish = StateLambda(sender, close, 2)
                val call = cs.getActiveCall()
                if (call != null && refs.isNotEmpty()) {
                    sender.value = true
                    // The item send runs through launchOnIo with the active call. finish is handed
                    // on as the callback that ends it.
                    cs.launchOnIo(call) {
                        MediaTask.sendItems(cs.toSessionRef(call), refs as List<String>, cs, peer) { finish(it) }
                    }
                }
            }
            9 -> {
                val cs = owner as ChatViewModel
                val media = thirdArg as Message
                val sender = firstArg as MutableState<Any?>
                val secondState = secondArg as MutableState<Any?>
                val fourthState = fourthArg as MutableState<Any?>
                val close = ActionDispatcher2(sender, secondState, 0)
                val fail = StateUpdateAction(20, fourthState)
                val call = cs.getActiveCall()
                if (call != null) {
                    val id = cs.toSessionRef(call)
                    // A fetch starts only when the model is not busy. A second tap while one is
                    // running does nothing.
                    if (!cs.isBusy()) {
                        val requestId = cs.currentSessionId + 1
                        // The id is raised and busy is set before the launch, so they are already
                        // in place when the IO coroutine starts. The fetch is given the requestId
                        // it was started under.
                        cs.currentSessionId = requestId
                        cs.setBusy(true)
                        cs.viewModelScope.launch(Dispatchers.IO) {
                            MediaFetcher(cs, call, media, requestId, id, close, fail).run()
                        }
                    }
                }
            }
            else -> {
                val cs = owner as ChatViewModel
                val list = thirdArg as BroadcastList
                val sending = firstArg as MutableState<Any?>
                val input = secondArg as MutableState<Any?>
                val extra = fourthArg as MutableState<Any?>
                // The sending state is set before the work starts and is passed to the result
                // handler, together with the input and extra states.
                sending.value = true
                val clean = (input.value as String).trim()
                val close = chatSendResultHandler(sending as MutableState<Boolean>, input as MutableState<String>, extra as MutableState<String>)
                // The conversation list is copied once, so the lookup works on a fixed list while
                // members are matched.
                val chats = cs.conversations.toList()
                val found = ArrayList<Conversation>()
                val missing = ArrayList<String>()
                // Each member gets their direct chat, else their secret chat; members without either are collected apart.
                for (id in list.members as List<String>) {
                    val items = chats.filter { it.peer?.id == id }
                    val target = items.firstOrNull { it.type == "direct" }
                        ?: items.firstOrNull { it.type == "secret" }
                    if (target != null) {
                        found.add(target)
                        continue
                    }
                    missing.add(id)
                }
                // The sends run one after another in a single viewModelScope coroutine, and close
                // gets the counts only after the last one. With members a and b, where only a has
                // a chat, one message is sent and close receives 1 and 1.
                cs.viewModelScope.launch {
                    for (chat in found) cs.sendMessage("text", clean, chat)
                    close(found.size, missing.size)
                }
            }
        }
        // Every branch ends here, so any invocation that does not throw returns Unit.
        return Unit
    }
}
