/*
 * Dispatches single-argument callbacks for a chat view model, choosing the branch by the fixed
 * kind code. Each branch casts the argument to the type its kind expects, so a mismatched argument
 * throws ClassCastException. Most branches call a ChatViewModel method and return Unit, but kind
 * 14 returns a DisposeAction bound to the same view model and kind 18 returns a display name. The
 * privacy-style branches (3 to 10 and the default) each wrap the argument in a one-key JSONObject
 * and pass it to sendPayload.
 */
package app.actions

import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.welvitro.android.call.ScreenShareService
import androidx.activity.result.ActivityResult as LaunchResult
import app.call4.CallHelpers
import call.ui.CallItemSlot
import androidx.compose.foundation.lazy.LazyListScope as LazyScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.journeyapps.barcodescanner.ScanIntentResult
import c3.i_2 as TrackedLambda
import effects.DisposeAction
import kotlinx.coroutines.launch
import app.chat2.Conversation
import org.json.JSONObject
import app.media2.ChatViewModel
import app.media2.AuthCall as TokenTask

/** Single-argument chat actions, selected by [kind]. */
class ChatActionHandler2(val viewModel: ChatViewModel, val kind: Int) : Function1<Any?, Any?> {
    /**
     * kind is fixed at construction, so a given instance always takes the same branch on every
     * call.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val result = arg as LaunchResult
                val data = result.data
                // -1 is Activity.RESULT_OK, so a cancelled result or one without data falls
                // through and nothing happens.
                if (result.resultCode == -1 && data != null) {
                    val vm = viewModel
                    val contacts = vm.activeGroupCall()
                    val session = vm.callSession
                    // Screen capture goes ahead only while a group call or a call session exists;
                    // otherwise the granted result is dropped.
                    if (contacts != null || session != null) {
                        val ctx = vm.appContext
                        // The service start is requested synchronously, before the coroutine is
                        // launched, so it has already been issued when onScreenCaptureResult runs.
                        ctx.startForegroundService(Intent(ctx, ScreenShareService::class.java))
                        vm.viewModelScope.launch { vm.onScreenCaptureResult(result) }
                    }
                }
                return Unit
            }

            1 -> {
                val scanResult = arg as ScanIntentResult
                // Null contents, as with a cancelled scan, skip the import.
                scanResult.contents?.let { viewModel.importPairingPayload(it) }
                return Unit
            }

            2 -> {
                val scope = arg as LazyScope
                // When the queue is empty, a single placeholder item is added, and the items call
                // below then adds zero rows.
                if (viewModel.incomingQueue.isEmpty()) {
                    scope.item { ButtonLabelLambda(9)(this) }
                }
                val queue = viewModel.incomingQueue
                val keyFn = KeyFactory(18)
                // The count is the queue size read once here, and every per-index lambda below
                // reads the same queue.
                val countProvider = queue.size
                val contentFn = ItemContent(5, keyFn, queue)
                val typeFn = ClickHandler(0, queue)
                val itemProvider = CallItemSlot(queue, 2)
                // The key, content and type lambdas and the tracked lambda wrapping CallItemSlot
                // all index into the same queue.
                scope.items(countProvider, contentFn, typeFn,
                    TrackedLambda(true, -632812321, itemProvider) as @Composable LazyItemScope.(Int) -> Unit)
                return Unit
            }

            3 -> {
                val s = arg as String
                // The string goes in unchanged under "last_seen", so the payload has a single key;
                // kinds 4 to 6 follow the same pattern with their own keys.
                viewModel.sendPayload(
                    JSONObject().put("last_seen", s)); return Unit
            }

            4 -> {
                val s = arg as String
                viewModel.sendPayload(JSONObject().put("profile_photo", s))
                return Unit
            }

            5 -> {
                val s = arg as String
                viewModel.sendPayload(JSONObject().put("group_invites", s))
                return Unit
            }

            6 -> {
                val s = arg as String
                viewModel.sendPayload(JSONObject().put("calls", s)); return Unit
            }

            7 -> {
                val enabled = arg as Boolean
                // A Boolean is put as a JSON boolean, so true becomes {"read_receipts":true};
                // kinds 8 to 10 do the same with their own keys.
                viewModel.sendPayload(JSONObject().put("read_receipts", enabled))
                return Unit
            }

            8 -> {
                val enabled = arg as Boolean
                viewModel.sendPayload(JSONObject().put("typing", enabled)); return Unit
            }

            9 -> {
                val enabled = arg as Boolean
                viewModel.sendPayload(JSONObject().put("find_by_phone", enabled))
                return Unit
            }

            10 -> {
                val enabled = arg as Boolean
                viewModel.sendPayload(JSONObject().put("find_by_username", enabled))
                return Unit
            }

            11 -> {
                val token = arg as String
                // The call starts only when no call is active and the view model is not busy;
                // otherwise the token is silently ignored.
                if (viewModel.getActiveCall() == null && !viewModel.isBusy()) {
                    viewModel.startMediaCall(TokenTask(viewModel, token, "", 0))
                }
                return Unit
            }

            12 -> {
                val started = arg as Boolean
                // The flag is written before the failure branch, so observers see false before
                // screen sharing is stopped and the status message is set.
                viewModel.startCaptureReady.value = started
                if (!started) {
                    CallHelpers.stopScreenShare(viewModel.appContext)
                    viewModel.setStatusMessage("Ekran paylaşımı başlatılamadı")
                }
                return Unit
            }

            13 -> {
                val conversation = arg as Conversation
                viewModel.openConversation(conversation)
                // Voice state is refreshed only when the opened conversation is not voice-live.
                if (!conversation.voiceLive) viewModel.refreshVoiceState()
                return Unit
            }

            // Returns the action object rather than running it, so the caller decides when it
            // runs.
            14 -> return DisposeAction(viewModel, 10)

            15 -> {
                viewModel.openConversation(arg as Conversation)
                return Unit
            }

            16 -> {
                viewModel.openConversation(arg as Conversation)
                return Unit
            }

            17 -> {
                val conversation = arg as Conversation
                // The status is reported before the conversation is opened.
                viewModel.reportStatus("Grup kuralları kaydedildi")
                viewModel.openConversation(conversation)
                return Unit
            }

            18 -> { // display name for the given id, with a default label
                val sourceId = arg as String
                // Takes the first contact whose id matches; if there is no match or its
                // displayName is null, the fixed fallback label is returned.
                return viewModel.contacts.firstOrNull { it.id == sourceId }?.displayName ?: "Kişi"
            }

            else -> {
                val enabled = arg as Boolean
                // The local preference is written with apply, which does not block, before the
                // same flag is sent under a different key, "default_secret_chats".
                viewModel.prefs.edit().putBoolean("default_secret", enabled).apply()
                viewModel.sendPayload(JSONObject().put("default_secret_chats", enabled))
                return Unit
            }
        }
    }
}
