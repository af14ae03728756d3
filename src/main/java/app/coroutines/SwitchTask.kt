package app.coroutines

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import app.action.PermissionRequester
import app.actions.CallUiLambda
import app.call4.WebRtcCallSession
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.action.MultiActionCallback
import app.actions.writeInt
import app.media2.CallbackHolder
import app.chat2.AccountStore
import app.chat2.ChatFolder
import app.chat2.Slot
import app.chat2.User
import app.crypto.EnvelopeCrypto
import app.media2.CallResultHandler
import app.media2.CallSignalCallback
import app.media2.ChatViewModel
import org.json.JSONObject
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack
import java.net.URLEncoder
import java.util.concurrent.CompletableFuture

/**
 * Runs one of several small actions, selected by [kind], on [first] and [second].
 */
class SwitchTask(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function0<Any?> {
    /**
     * Each kind casts first and second to fixed types, so a mismatched pair throws
     * ClassCastException before any work is done.
     */
    override fun invoke(): Any? {
        when (kind) {
            11 -> {
                val user = first as User; val context = second as Context
                val username = user.username
                // The handle is the text after the last '@', lowercased. For example, " Ana@Ali "
                // gives "ali".
                val handle = username.trim().substringAfterLast('@').lowercase()
                val encoded = URLEncoder.encode(handle, "UTF-8")
                // URLEncoder turns spaces into '+'. They are rewritten as %20 for use in the link
                // path.
                val link = "https://chatapp.example/@" + encoded.replace("+", "%20")
                val send = Intent(Intent.ACTION_SEND)
                send.type = "text/plain"
                send.putExtra(Intent.EXTRA_TEXT, "@" + username + "\n" + link)
                context.startActivity(Intent.createChooser(send, "ChatApp")); return Unit
            }

            12 -> {
                val folder = first as ChatFolder
                val state = second as MutableState<Any?>
                state.value = folder.id; return Unit
            }

            13 -> {
                val viewModel = first as ChatViewModel
                val requester = second as PermissionRequester
                // Any call direction other than "idle" blocks the camera request. The call state
                // is reset and a status message is shown instead.
                if (viewModel.getCallDirection() != "idle") {
                    viewModel.resetIfNotIdle()
                    viewModel.reportStatus("Görüşme sürerken kamera açılamaz")
                } else {
                    requester.launch(Manifest.permission.CAMERA)
                }
                return Unit
            }

            15 -> { val handler = first as CallResultHandler; val description = (second as SessionDescription).description
                handler.invoke(description); return Unit }

            16 -> { val callback = first as CallSignalCallback; val description = (second as SessionDescription).description
                callback.invoke(description); return Unit }

            18 -> { val session = first as WebRtcCallSession
                val track = second as VideoTrack
                session.onRemoteVideo.invoke(track); return Unit }

            19 -> { val future = first as CompletableFuture<Any?>; future.complete(second); return Unit }

            20 -> { val future = first as CompletableFuture<*>; future.completeExceptionally(second as Throwable); return Unit }

            24 -> {
                val activity = first as Activity
                val slot = second as Slot
                AccountStore.switchAccount(activity, slot.slot, null)
                return Unit
            }

            25 -> {
                val viewModel = first as ChatViewModel
                val events = second as Map<Any?, Any?>
                // Replaces the whole map instead of merging, so keys missing from events are
                // removed.
                viewModel.deleteEvents.clear()
                viewModel.deleteEvents.putAll(events as Map<String, String>)
                return Unit
            }

            26 -> {
                val handler = first as CallUiLambda
                val value = second
                handler.invoke(value)
                return Unit
            }

            27 -> {
                val viewModel = first as ChatViewModel
                val payload = second as JSONObject
                val apiClient = viewModel.apiClient
                val publicKey = EnvelopeCrypto.getPublicKey(viewModel.appContext)
                val result = apiClient.registerDevice("/v1/auth/passkey/login/finish", publicKey, payload)
                return result
            }

            28 -> {
                val action = first as Function1<Any?, Any?>
                val value = second
                action.invoke(value)
                return Unit
            }

            7 -> {
                (first as CallbackHolder).callback = second as Function0<Any>?
                return Unit
            }

            10 -> {
                val chatState = first as MutableIntState
                val flag = second as MutableState<Boolean>
                writeInt(chatState, 0); flag.value = true
                return Unit
            }

            17 -> { val session = first as WebRtcCallSession; val callback = second as CallSignalCallback
                val peer = session.peerConnection
                // Without a peer connection this does nothing and the callback is never invoked.
                if (peer != null) {
                    // The answer made is set as the local description and its text handed to callback.
                    val observer = session.setObserver(MultiActionCallback(8, session, callback))
                    val constraints = session.createOfferConstraints()
                    peer.createAnswer(observer, constraints)
                }
                return Unit }

            // The camera-pipe, CameraX, Compose slot-table, hash-map, regex and MP4-muxer kinds, and 9 (SuspendActions,
            // found nowhere), are in SwitchTaskRest.kt.
            0, 1, 2, 3, 4, 5, 6, 8, 9, 14, 21, 22, 23 -> throw IllegalArgumentException("SwitchTask kind $kind")

            // The GIF search's hits (ResultListAction kind 29 is its twin).
            else -> {
                val viewModel = first as ChatViewModel
                val results = second as List<Any?>
                viewModel.gifResults.value = results.filterNotNull()
                viewModel.gifError.value = if (results.isEmpty()) "Sonuç yok" else ""
                return Unit
            }
        }
    }
}
