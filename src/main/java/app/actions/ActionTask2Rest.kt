package app.actions

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.viewModelScope
import app.action.ActionCallback
import app.action.LauncherAction
import app.action.TaskAction
import app.call.SuspendTaskRunner
import app.chat2.AccountStore
import app.chat2.BroadcastList
import app.chat2.ComparatorByKind
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.Message
import app.chat2.MessageReminder
import app.chat2.ReminderPreset
import app.compose.host.MediaTask
import app.media2.ActionDispatcher2
import app.media2.ChatSendLambda
import app.media2.ChatViewModel
import app.media2.MediaFetcher
import app.media2.StateLambda
import app.media2.StateUpdateAction
import app.media2.setBoolState
import app.media2.updateBoolState
import app.media2.wallpaperFile
import org.json.JSONObject
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Tasks 0, 8-10, 12, 13 and the broadcast send of the R8-merged [ActionTask2], moved here whole with the
 * constructors that build them: they name unlockChat, LauncherAction, the launcher's deliver, MediaFetcher and
 * MediaTask's reference send (found nowhere), ContentLambda, ActionDispatcher2 and ChatSendLambda (pending). They
 * stay pending while the other tasks run.
 */
class ActionTask2Rest private constructor(
    val taskId: Int,
    val owner: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
) : () -> Any? {

    /**
     * This overload always builds task 0, 88 always builds task 12, and 96 always builds task 10.
     */
    constructor(
        thirdArg: ActionCallback,
        firstArg: MutableState<*>,
        secondArg: MutableState<*>,
        fourthArg: MutableState<*>,
        owner: ChatViewModel,
    ) : this(0, owner, firstArg, secondArg, thirdArg, fourthArg)

    /**
     * The parameter order differs from the primary constructor: fourthArg comes before thirdArg
     * here. Callers must pass by this order, not by property position.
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
     * Here firstArg comes last before taskId and must be a MutableState.
     */
    constructor(
        owner: Any?,
        secondArg: Any?,
        fourthArg: Any?,
        thirdArg: Any?,
        firstArg: MutableState<*>,
        taskId: Int,
    ) : this(taskId, owner, firstArg, secondArg, thirdArg, fourthArg)

    constructor(
        owner: Any?,
        thirdArg: Any?,
        firstArg: MutableState<*>,
        secondArg: MutableState<*>,
        fourthArg: MutableState<*>,
        taskId: Int,
    ) : this(taskId, owner, firstArg, secondArg, thirdArg, fourthArg)

    constructor(
        thirdArg: List<*>,
        firstArg: MutableState<*>,
        secondArg: MutableState<*>,
        fourthArg: Conversation,
        owner: ChatViewModel,
    ) : this(12, owner, firstArg, secondArg, thirdArg, fourthArg)

    constructor(
        owner: ChatViewModel,
        thirdArg: ActionCallback,
        fourthArg: Conversation,
        firstArg: MutableState<*>,
        secondArg: MutableState<*>,
    ) : this(10, owner, firstArg, secondArg, thirdArg, fourthArg)

    /**
     * Every branch casts its arguments to the types that task expects, so arguments that don't
     * match the taskId throw ClassCastException. The result is always Unit.
     */
    override fun invoke(): Any? {
        // Any taskId outside 0 to 13 falls through to the broadcast branch at the end.
        when (taskId) {
            0 -> {
                val cs = owner as ChatViewModel
                val cp1 = firstArg as MutableState<Any?>
                val cp2 = secondArg as MutableState<Any?>
                val cb = thirdArg as ActionCallback
                val co = fourthArg as MutableState<Any?>
                val p1 = cp1.value as String
                val p2 = cp2.value as String
                if (p1.length < 8) cs.showMessage("Şifre en az 8 karakter")
                else if (p1 != p2) cs.showMessage("Şifreler uyuşmuyor")
                else cs.unlockChat(p1, false, LauncherAction(5, cb, co))
            }
            8 -> {
                val cs = owner as ChatViewModel
                val conv = thirdArg as Conversation
                val statusState = firstArg as MutableState<Any?>
                val listState = secondArg as MutableState<Any?>
                val idState = fourthArg as MutableState<Any?>
                cs.sendCallAction(
                    ContentLambda(conv, statusState, listState, idState, 3),
                    ChatActionHandler2(cs, 17),
                )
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
                    // While busy, a repeat tap does nothing. Busy is set before launching, so a
                    // second tap before the coroutine starts is also ignored.
                    if (!cs.isBusy()) {
                        // Each fetch gets an id one above the last one handed out.
                        val requestId = cs.currentSessionId + 1
                        cs.currentSessionId = requestId
                        cs.setBusy(true)
                        cs.viewModelScope.launch(Dispatchers.IO) {
                            MediaFetcher(cs, call, media, requestId, id, close, fail).run()
                        }
                    }
                }
            }
            10 -> {
                val cs = owner as ChatViewModel
                val request = thirdArg as ActionCallback
                val peer = fourthArg as Conversation
                val sender = firstArg as MutableState<Any?>
                val pickerState = secondArg as MutableState<Any?>
                val call = cs.getActiveCall()
                if (call != null) {
                    // The sender is set only while a call is active. The picker closes and deliver
                    // runs either way.
                    sender.value = call to peer.id
                }
                updateBoolState(pickerState, false)
                request.deliver("image/gif", null)
            }
            12 -> {
                val cs = owner as ChatViewModel
                val peer = fourthArg as Conversation
                val refs = thirdArg as List<*>
                val sender = firstArg as MutableState<Any?>
                val close = secondArg as MutableState<Any?>
                // The sender turns true even when nothing is launched because there is no call or
                // refs is empty. finish is then never run from here.
                sender.value = true
                val finish = StateLambda(sender, close, 2)
                val call = cs.getActiveCall()
                if (call != null && refs.isNotEmpty()) {
                    cs.launchOnIo(call) {
                        MediaTask(refs, cs, peer, finish).run()
                    }
                }
            }
            13 -> {
                val cs = owner as ChatViewModel
                val session = thirdArg as MutableState<Any?>
                val firstState = firstArg as MutableState<Any?>
                val secondState = secondArg as MutableState<Any?>
                val fourthState = fourthArg as MutableState<Any?>
                val close = ActionDispatcher2(firstState, secondState, 4)
                val fail = TaskAction(fourthState, firstState, secondState, cs, session)
                cs.sendCallAction(close, fail)
            }
            else -> {
                val cs = owner as ChatViewModel
                val list = thirdArg as BroadcastList
                val sending = firstArg as MutableState<Any?>
                val input = secondArg as MutableState<Any?>
                val extra = fourthArg as MutableState<Any?>
                // The sending flag is raised, and the runner is launched even when no member has a
                // chat.
                sending.value = true
                val clean = (input.value as String).trim()
                val close = ChatSendLambda(sending, input, extra, 1)
                val chats = cs.conversations.toList()
                val found = ArrayList<Conversation>()
                val missing = ArrayList<String>()
                // Each member gets their direct chat, else their secret chat; members without either are collected apart.
                for (id in list.members as List<String>) {
                    // Members are matched by peer id only; chats without a peer never match.
                    val items = chats.filter { it.peer?.id == id }
                    val target = items.firstOrNull { it.type == "direct" }
                        ?: items.firstOrNull { it.type == "secret" }
                    if (target != null) {
                        found.add(target)
                        continue
                    }
                    missing.add(id)
                }
                cs.viewModelScope.launch {
                    SuspendTaskRunner(found, cs, clean, close, missing).run()
                }
            }
        }
        return Unit
    }
}
