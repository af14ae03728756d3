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
 * Task 9 of the R8-merged [ActionTask2], moved here whole: a message's fetch through MediaFetcher (found nowhere),
 * whose two strings ActionDispatcher2 kind 0 keeps, numbered by the view model's currentSessionId. It stays pending
 * while the other tasks run.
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

    /**
     * Every branch casts its arguments to the types that task expects, so arguments that don't
     * match the taskId throw ClassCastException. The result is always Unit.
     */
    override fun invoke(): Any? {
        // Any taskId outside 0 to 13 falls through to the broadcast branch at the end.
        when (taskId) {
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
            else -> throw IllegalArgumentException("ActionTask2Rest task $taskId")
        }
        return Unit
    }
}
