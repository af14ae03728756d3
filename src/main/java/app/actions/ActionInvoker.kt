/*
 * Runs one no-argument UI action, chosen by a fixed integer case, against a chat view model and
 * one shared Compose state slot. Each case reads its input from that slot. It then either calls
 * view-model methods directly or hands a job object and the active call to launchOnIo. Most cases
 * then write a reset value back into the slot. Because the class is itself a function type, an
 * instance can be passed wherever a no-argument callback is expected, and each call uses whatever
 * the slot holds at that moment.
 */
package app.actions

import androidx.lifecycle.viewModelScope
import app.chat2.ChatFolder
import app.coroutines.CoroutineTask2
import app.state.AppDataStore
import app.media2.AccountActionJob
import app.media2.ApiActionLambda
import app.media2.AuthCall
import app.media2.ChatViewModel
import app.media2.CommandSyncCoroutine
import app.media2.StateJob
import app.media2.StateSetter
import app.media2.StepUpPrompt
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Runs one of several UI actions, chosen by [caseIndex], on [viewModel] using the value held in [stateHolder].
 */
class ActionInvoker(val viewModel: ChatViewModel, val stateHolder: MutableState<Any?>, val caseIndex: Int) : () -> Unit {
    /**
     * Runs on the caller's thread; background work starts only inside the launched jobs, so this
     * returns before any IO result is known.
     */
    override fun invoke() {
        when (caseIndex) {
            // The cast requires the slot to hold a String; null or any other type throws
            // ClassCastException instead of skipping.
            0 -> { viewModel.requestRegistrationCode(stateHolder.value as String, "call", ""); return }
            1 -> { viewModel.requestRegistrationCode(stateHolder.value as String, "call", ""); return }
            // Clears the caller-name flag, account state and error, then empties the text slot, so
            // the input returns to a fresh state.
            2 -> { viewModel.callerNameFlow.value = false; viewModel.accountState.value = null; viewModel.setErrorMessage(null); stateHolder.value = "" }
            3 -> { stateHolder.value = false; viewModel.setErrorMessage(null) }
            4 -> { viewModel.setErrorMessage(null); stateHolder.value = true }
            5 -> {
                val submittedText = stateHolder.value as String
                val activeCall = viewModel.getActiveCall() ?: return
                // The safe cast to StepUpPrompt? gives null only for a null event, which ends the
                // action silently; a non-null event of another type throws.
                val prompt = viewModel.callEvent.value as StepUpPrompt? ?: return
                // Blank input such as "   " sets a step-up error and returns before locking, so
                // the UI is not left locked after an empty submission.
                if (submittedText.isBlank()) { viewModel.setStepUpError("Hesap şifreni yaz"); return }
                // Locking and clearing the old error come before the request is sent, so the user
                // cannot resubmit while it is in flight.
                viewModel.setLocked(true)
                viewModel.setStepUpError(null)
                // The password check itself is the view model's step-up request.
                viewModel.submitStepUp(submittedText)
                return
            }
            6 -> {
                // The length check runs before the call lookup: a 7-character value shows a
                // message and stops, while an 8-character value continues; the slot is not reset
                // in either case.
                if ((stateHolder.value as String).length < 8) { viewModel.showMessage("Yedek şifresi en az 8 karakter"); return }
                val password = stateHolder.value as String
                val activeCall = viewModel.getActiveCall() ?: return
                if (viewModel.isScreenSharing2()) return
                viewModel.setCameraEnabled(true)
                viewModel.launchOnIo(activeCall, AccountActionJob(viewModel, activeCall, password, null, 10))
            }
            7 -> {
                viewModel.requestEmailCode(stateHolder.value as String)
                return
            }
            8 -> {
                val text = stateHolder.value as String
                // The trailing lambda builds a FlagSetterAction on the same slot and runs it only
                // when the view model invokes the callback.
                viewModel.submitText(text, null, "", { FlagSetterAction(24, stateHolder).invoke() })
                return
            }
            9 -> {
                val folderId = stateHolder.value as String
                val asIterable = viewModel.getFolders()
                val dest = ArrayList<ChatFolder>()
                // Every folder whose id equals the slot value is dropped, duplicates included.
                // With folders a, b, c and id "b", the saved list is a, c; an unknown id saves an
                // unchanged copy.
                for (element in asIterable) { if (!(element as ChatFolder).id.equals(folderId)) dest.add(element) }
                viewModel.saveFolders(dest)
                stateHolder.value = null
            }
            10 -> {
                // The slot is cleared before the call check, so it resets even when there is no
                // active call and nothing is launched.
                stateHolder.value = false
                val activeCall = viewModel.getActiveCall() ?: return
                viewModel.launchOnIo(activeCall, ApiActionLambda(viewModel, activeCall, null, 2))
                return
            }
            11 -> {
                val conversationId = viewModel.currentConversation()?.id
                val activeCall = viewModel.getActiveCall()
                if (activeCall != null && conversationId != null) {
                    viewModel.launchOnIo(activeCall, AccountActionJob(viewModel, activeCall, conversationId, null, 7))
                }
                // The slot is reset whether or not a job was launched, so a missing call or
                // conversation still resets the slot.
                stateHolder.value = false
            }
            12 -> {
                val activeCall = viewModel.getActiveCall()
                if (activeCall != null) {
                    val currentConversation = viewModel.currentConversation()
                    // This case uses the peer's id rather than the conversation id; a conversation
                    // without a peer launches nothing.
                    val peerId = currentConversation?.peer?.id
                    if (peerId != null) {
                        viewModel.launchOnIo(activeCall, AccountActionJob(viewModel, activeCall, peerId, null, 3))
                    }
                }
                stateHolder.value = false
            }
            13 -> {
                val activeCall = viewModel.getActiveCall()
                if (activeCall != null) {
                    val currentConversation = viewModel.currentConversation()
                    if (currentConversation != null) {
                        // Cases 13 and 14 differ only in the last integer passed to
                        // CommandSyncCoroutine.
                        viewModel.launchOnIo(activeCall, CommandSyncCoroutine(viewModel, activeCall, currentConversation, null, 1))
                    }
                }
                stateHolder.value = false
            }
            14 -> {
                val activeCall = viewModel.getActiveCall()
                if (activeCall != null) {
                    val currentConversation = viewModel.currentConversation()
                    if (currentConversation != null) {
                        viewModel.launchOnIo(activeCall, CommandSyncCoroutine(viewModel, activeCall, currentConversation, null, 2))
                    }
                }
                stateHolder.value = false
            }
            15 -> {
                val conversationId = viewModel.currentConversation()?.id
                val activeCall = viewModel.getActiveCall()
                if (activeCall != null && conversationId != null) {
                    viewModel.launchOnIo(activeCall, AccountActionJob(viewModel, activeCall, conversationId, null, 4))
                }
                stateHolder.value = false
            }
            16 -> {
                val conversationId = viewModel.currentConversation()?.peer?.id
                val activeCall = viewModel.getActiveCall()
                if (activeCall != null && conversationId != null) {
                    viewModel.launchOnIo(activeCall, AccountActionJob(viewModel, activeCall, conversationId, null, 9))
                }
                stateHolder.value = false
            }
            17 -> {
                stateHolder.value = false
                val activeCall = viewModel.getActiveCall()
                if (activeCall != null) {
                    val user = activeCall.user
                    // Values are quoted and escaped so that user-chosen text cannot break the JSON.
                    viewModel.sendMessage("contact", "{\"user_id\":${JSONObject.quote(user.id)},\"username\":${JSONObject.quote(user.username)},\"display_name\":${JSONObject.quote(user.displayName)},\"avatar_color\":${JSONObject.quote(user.avatarColor)}}", null)
                }
            }
            18 -> {
                stateHolder.value = false
                val activeCall = viewModel.getActiveCall()
                if (activeCall != null) {
                    val currentConversation = viewModel.currentConversation()
                    if (currentConversation != null) {
                        viewModel.launchOnIo(activeCall, StateJob(viewModel, activeCall, currentConversation, false, null, 1))
                    }
                }
                return
            }
            // The slot is emptied after the call so the entry field is cleared for the next input.
            19 -> { viewModel.callUser(stateHolder.value as String); stateHolder.value = "" }
            20 -> { viewModel.callUser(stateHolder.value as String); stateHolder.value = "" }
            21 -> {
                val newUsername = stateHolder.value as String
                val repository: AppDataStore? = viewModel.pendingRegistration
                if (repository != null) {
                    // The registration's flow value must be a String here; any other type throws.
                    val name = repository.flow as String
                    viewModel.callCandidates.value = false
                    // A non-blank name starts an AuthCall with that name and the new username; a
                    // blank one starts a NoSenderKeyException job with the whole registration
                    // instead.
                    if (!name.isBlank()) viewModel.startMediaCall(AuthCall(viewModel, name, newUsername, 0)) else viewModel.startMediaCall(NoSenderKeyException(viewModel, repository, newUsername, 9))
                }
                // Also runs when pendingRegistration is null, so the input is cleared even though
                // no call starts.
                stateHolder.value = ""
            }
            else -> {
                // Any caseIndex outside 0 to 21, negatives included, lands here; the setter is
                // built before the call check but is used only by the launched task.
                val setter = StateSetter(27, stateHolder)
                val activeCall = viewModel.getActiveCall()
                // Unlike other cases, this launches directly in viewModelScope on Dispatchers.IO
                // instead of through launchOnIo, so the task is cancelled when that scope is
                // cleared.
                if (activeCall != null) viewModel.viewModelScope.launch(Dispatchers.IO, block = CoroutineTask2(viewModel, activeCall, setter, null, 16))
            }
        }
    }
}
