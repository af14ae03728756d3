/*
 * Routes chat-screen UI events to the view model. One callback class serves every event, and the
 * kind fixed at construction picks the branch that runs on each invocation. Each branch casts the
 * argument to its own expected type, so a callback must only be wired to events of that type. The
 * shared MutableState carries different data per kind: a password, a query string, a pending
 * upload snapshot, a dialog flag. Several branches check the active call and current conversation
 * first and return quietly when either is missing.
 */
package app.actions

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.chat2.AccountStore
import app.chat2.Session
import app.media2.AccountScreens
import app.media2.ApiLambdaDispatcher
import app.media2.ChatViewModel
import app.media2.SelectorLambda
import app.media2.StateSetter
import app.media2.StickerInfo
import app.media2.StickerSendJob
import app.media2.StoryRowContent
import app.media2.setToggleFlag
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.chat2.StatusRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.items.ItemCallback
import c3.i_2 as TrackedLambda

/** Chat screen callbacks; [kind] selects which one runs. */
class ChatCallbacks(
    val viewModel: ChatViewModel,
    val state: MutableState<Any?>,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val uri = arg as Uri?
                val conv2 = uri ?: return
                // A password shorter than eight characters only reports a status message, and the
                // import is not attempted.
                if ((state.value as String).length < 8) {
                    viewModel.reportStatus("Yedek şifresi en az 8 karakter")
                    return
                }
                val pwd = state.value as String
                // With no active call, the import is skipped silently.
                val ref = viewModel.getActiveCall() ?: return
                // Nothing starts while another backup step runs (the backup buttons' busy flag).
                if (viewModel.isScreenSharing2()) return
                viewModel.importBackup(conv2, pwd)
                return
            }
            1, 2 -> {
                val v = arg as String
                state.value = v
                // The field always shows what was typed, but text that AccountStore.isWhyoLink
                // accepts does not start a search.
                if (!AccountStore.isWhyoLink(v)) {
                    viewModel.setSearchQuery(v)
                }
                return
            }
            3 -> {
                val conv = arg as LazyListScope
                val list = viewModel.stories
                // Adds one lazy row per story, and StoryRowContent draws each row for its index,
                // sharing the view model and state.
                conv.items(list.size, ItemContent(8, KeyFactory(22), list), ClickHandler(3,
                    list)) { index -> StoryRowContent(6, list, viewModel,
                    state)(index) }
                return
            }
            4 -> {
                val uri2 = arg as Uri? ?: return
                val ref = viewModel.getActiveCall()
                // A missing call or conversation yields empty-string ids rather than null, so the
                // Triple always holds three non-null values.
                val uid = ref?.user?.id ?: ""
                val cid = viewModel.currentConversation()?.id ?: ""
                state.value = Triple(uri2, uid, cid)
                return
            }
            5 -> {
                val v = arg as String
                // Sends the text as a poll message, then sets the state to false.
                viewModel.sendMessage("poll", v, null)
                state.value = false
                return
            }
            6 -> {
                val v = arg as String
                viewModel.sendMessage("event", v, null)
                state.value = false
                return
            }
            7 -> {
                val id = arg as Uri?
                val prev = state.value as Pair<Session?, String?>?
                state.value = null
                if (id == null || prev == null) return
                // This is an identity comparison. The file goes out only if the session object
                // stored in the pair is still the active one and the conversation id still
                // matches; otherwise it is dropped.
                if (viewModel.getActiveCall() !== prev.first) return
                val currentConversation = viewModel.currentConversation()
                if (currentConversation?.id != prev.second) return
                viewModel.sendFile(id, false, "", true)
                return
            }
            8 -> {
                val pack = arg as StickerInfo
                // The toggle flag is cleared before the call and conversation checks, so it resets
                // even when nothing is sent.
                setToggleFlag(state, false)
                val file = pack.file
                val conv = viewModel.getActiveCall() ?: return
                val conv2 = viewModel.currentConversation() ?: return
                val cid = conv2.id
                // The session reference and conversation id are captured here, so the IO job
                // targets this conversation even if the user switches before it runs.
                val epoch = viewModel.toSessionRef(conv)
                viewModel.viewModelScope.launch(Dispatchers.IO,
                    block = StickerSendJob(viewModel, file, epoch, cid))
                return
            }
            9 -> {
                viewModel.sendCallAction(ApiLambdaDispatcher(2), StateSetter(6, state))
                return
            }
            10, 11 -> {
                AccountScreens.loadPacks(viewModel, state)
                return
            }
            12 -> {
                val conv3 = arg as LazyListScope
                val list2 = viewModel.contacts
                conv3.items(list2.size, ItemContent(26, SelectorLambda(10), list2),
                    ClickHandler(9, list2), TrackedLambda(true, -632812321, ItemCallback(2,
                    list2, state)) as @androidx.compose.runtime.Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit)
                return
            }
            13 -> {
                val v2 = arg as String
                state.value = v2
                val conv = viewModel.getActiveCall() ?: return
                val trimmed = v2.trim()
                // substringAfter returns the whole string when there is no @. For example, "@ab"
                // searches "ab", "abc" searches "abc", and "@a" is too short and clears
                // hangupState instead.
                val startsWith = trimmed.substringAfter("@")
                if (startsWith.length < 2) {
                    viewModel.hangupState.clear()
                    return
                }
                viewModel.searchChannels(conv, startsWith)
            }
            else -> {
                // Every kind not listed above treats the argument as a Boolean, mirrors it into
                // the state and persists it under draft_sync with apply(), which writes
                // asynchronously.
                val checked = arg as Boolean
                state.value = checked
                viewModel.prefs.edit().putBoolean("draft_sync", checked).apply()
            }
        }
    }
}
