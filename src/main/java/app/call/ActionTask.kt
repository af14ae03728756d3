/*
 * Runs one of many small coroutine blocks chosen by an integer kind, each reading its inputs from
 * three untyped slots that it casts to the types it expects. A caller builds an instance with a
 * kind and its arguments, create makes a copy for each invocation, and invoke then runs
 * invokeSuspend once with a success result. The blocks cover chat work such as requesting WebRTC
 * stats, asking for notification permission, showing a biometric prompt, saving drafts and
 * accounts, calling API endpoints, decoding images and starting a voice recording. The casts
 * assume each caller puts the matching types in the matching slots, and a mismatch fails with
 * ClassCastException at run time.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.call

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaRecorder
import android.os.Build

import androidx.activity.result.ActivityResultLauncher
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.fragment.app.FragmentActivity

import app.chat2.AccountStore
import app.chat2.ApiClient
import app.chat2.BiometricCallback
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.Session

import app.common.FailureAction

import app.coroutines.CoroutineTask2

import app.media2.AccountScreens
import app.media2.AudioBitrateTable
import app.media2.AudioEncoderConfigs
import app.media2.ChatViewModel
import app.media2.ImageUtils
import app.media2.SetFlagsAction
import app.media2.StateResetAction
import app.media2.StickerInfo
import app.media2.VoiceCaptureProfile
import app.media2.VoiceCaptureProfile2
import app.media2.RecorderWrapper

import app.actions.SelectedPhoto
import app.photo.ViewModelAction

import java.io.File
import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.RTCStatsCollectorCallback
import livekit.org.webrtc.RtpReceiver

import org.json.JSONObject

/**
 * Coroutine body shared by several call sites; [caseIndex] selects the block that runs.
 * Blocks started through the four-argument constructor get the coroutine's receiver in [receiver].
 */
internal class ActionTask(
    @JvmField var receiver: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    completion: Continuation<Any?>?,
    @JvmField val caseIndex: Int,
) : SuspendLambda(2, completion), (Any?, Continuation<Any?>) -> Any? {

    /**
     * Leaves receiver null; for the kinds built this way, create later fills it from the
     * invocation value.
     */
    constructor(firstArg: Any?, secondArg: Any?, completion: Continuation<Any?>?, caseIndex: Int) :
        this(null, firstArg, secondArg, completion, caseIndex)

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        // Kinds 0-3, 6, 10, 15, 16 and 23, plus any kind that reaches the else branch, take the
        // invocation's value as receiver. The other kinds copy this instance's receiver and ignore
        // value. Any index outside 0-23 is rebuilt as kind 24.
        return when (caseIndex) {
            0 -> ActionTask(firstArg, secondArg, continuation, 0).also { it.receiver = value }
            1 -> ActionTask(firstArg, secondArg, continuation, 1).also { it.receiver = value }
            2 -> ActionTask(firstArg, secondArg, continuation, 2).also { it.receiver = value }
            3 -> ActionTask(firstArg, secondArg, continuation, 3).also { it.receiver = value }
            4 -> ActionTask(receiver, firstArg, secondArg, continuation, 4)
            5 -> ActionTask(receiver, firstArg, secondArg, continuation, 5)
            6 -> ActionTask(firstArg, secondArg, continuation, 6).also { it.receiver = value }
            7 -> ActionTask(receiver, firstArg, secondArg, continuation, 7)
            8 -> ActionTask(receiver, firstArg, secondArg, continuation, 8)
            9 -> ActionTask(receiver, firstArg, secondArg, continuation, 9)
            10 -> ActionTask(firstArg, secondArg, continuation, 10).also { it.receiver = value }
            11 -> ActionTask(receiver, firstArg, secondArg, continuation, 11)
            12 -> ActionTask(receiver, firstArg, secondArg, continuation, 12)
            13 -> ActionTask(receiver, firstArg, secondArg, continuation, 13)
            14 -> ActionTask(receiver, firstArg, secondArg, continuation, 14)
            15 -> ActionTask(firstArg, secondArg, continuation, 15).also { it.receiver = value }
            16 -> ActionTask(firstArg, secondArg, continuation, 16).also { it.receiver = value }
            17 -> ActionTask(receiver, firstArg, secondArg, continuation, 17)
            18 -> ActionTask(receiver, firstArg, secondArg, continuation, 18)
            19 -> ActionTask(receiver, firstArg, secondArg, continuation, 19)
            20 -> ActionTask(receiver, firstArg, secondArg, continuation, 20)
            21 -> ActionTask(receiver, firstArg, secondArg, continuation, 21)
            22 -> ActionTask(receiver, firstArg, secondArg, continuation, 22)
            23 -> ActionTask(firstArg, secondArg, continuation, 23).also { it.receiver = value }
            else -> ActionTask(firstArg, secondArg, continuation, 24).also { it.receiver = value }
        }
    }

    /**
     * Builds a fresh copy through create, so this instance's fields are never changed, then runs
     * its body directly. Branches that end in Unit discard the body's result. Kinds 2, 3, 6, 9,
     * 12, 17 and 23, and anything in the else branch, return that result, such as a decoded bitmap
     * or an API response.
     */
    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? = when (caseIndex) {
        0, 1 -> {
            (create(p1, p2) as ActionTask).invokeSuspend(Result.success(Unit))
            Unit
        }
        2, 3, 6, 9, 12, 17, 23 -> (create(p1, p2) as ActionTask).invokeSuspend(Result.success(Unit))
        10 -> {
            (create(p1, p2) as ActionTask).invokeSuspend(Result.success(Unit))
            Unit
        }
        4, 5, 7, 8, 11, 13, 14, 15, 16, 18, 19, 20, 21, 22 -> {
            (create(p1, p2) as ActionTask).invokeSuspend(Result.success(Unit))
            Unit
        }
        else -> (create(p1, p2) as ActionTask).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? = when (caseIndex) {
        0 -> {
            // Forwards one stats request for a single receiver. The stats arrive later through the
            // callback, not as this block's result.
            val wrapper = this.receiver as PeerConnection
            wrapper.getStats(this.firstArg as RtpReceiver, this.secondArg as RTCStatsCollectorCallback)
            Unit
        }
        4 -> {
            val context = this.receiver as Context
            val viewModel = this.firstArg as ChatViewModel
            // Asks only on API 33 and newer, only while the permission check returns nonzero, and
            // only if the prompted flag is not yet set.
            if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != 0 &&
                !viewModel.prefs.getBoolean("notification_permission_prompted", false)
            ) {
                // The flag is stored before launch, so later runs skip the request whatever the
                // user answers.
                viewModel.prefs.edit().putBoolean("notification_permission_prompted", true).apply()
                (this.secondArg as ActivityResultLauncher<String>).launch("android.permission.POST_NOTIFICATIONS", null)
            }
            Unit
        }
        5 -> {
            val viewModel = this.firstArg as ChatViewModel
            val state = this.secondArg as MutableState<File?>
            // receiver holds the edited photo file, or null when saving it failed.
            val edited = this.receiver as File?
            if (edited == null) {
                viewModel.showToast("Düzenlenen fotoğraf kaydedilemedi")
            } else {
                // The old temp file is deleted before the state points at the new one, so repeated
                // edits leave only the latest temp file referenced.
                state.value?.let(viewModel::deleteTempFile)
                state.value = edited
            }
            Unit
        }
        6 -> {
            val context = this.firstArg as Context
            val photo = this.secondArg as SelectedPhoto
            // Passes 1600 to loadCropSource. Any failure yields null instead of throwing, and that
            // value is the block's result.
            runCatching { ImageUtils.loadCropSource(context, photo.uri, 1600) }.getOrNull()
        }
        7 -> {
            // Without an activity, or when canAuthenticate(15) does not return 0, no prompt is
            // shown and the block does nothing.
            val activity = this.receiver as FragmentActivity?
            if (activity != null) {
                val context = this.firstArg as Context
                if (BiometricManager.from(context).canAuthenticate(15) == 0) {
                    val viewModel = this.secondArg as ChatViewModel
                    val onSuccess = ViewModelAction(viewModel, 12)
                    val onFailure = FailureAction(11)
                    // The callbacks run on the activity's main executor. Success goes to the
                    // view-model action and failure goes to FailureAction.
                    BiometricPrompt(
                        activity,
                        ContextCompat.getMainExecutor(activity),
                        BiometricCallback(onSuccess, onFailure),
                    ).authenticate(
                        BiometricPrompt.PromptInfo.Builder()
                            .setTitle("Lumora kilidini aç")
                            .setAllowedAuthenticators(15)
                            .setNegativeButtonText("PIN kullan")
                            .build()
                    )
                }
            }
            Unit
        }
        8 -> {
            (this.secondArg as MutableState<Bitmap?>)
                .value = this.receiver as Bitmap?
            (this.firstArg as Ref.ObjectRef<Any?>).element = null
            Unit
        }
        9 -> {
            val state = this.firstArg as MutableState<String?>
            // The old path is read before it is overwritten because it is the block's result, so
            // the caller receives the replaced path.
            val previous = state.value
            // receiver is a pair of the saved file and its caption string.
            val saved = this.receiver as Pair<*, *>
            state.value = (saved.first as File).absolutePath
            val captionState = this.secondArg as MutableState<String?>
            captionState.value = saved.second as String
            previous
        }
        // Writes one Long under the given key into the mutable preferences passed as receiver.
        10 -> {
            (this.receiver as MutablePreferences)[this.firstArg as Preferences.Key<Long>] = this.secondArg as Long
            Unit
        }
        11 -> {
            val activity = this.receiver as Activity
            val stateRef = this.secondArg as MutableState<app.chat2.State>
            // Accounts are saved, the slot label is set and then the list is reloaded, so stateRef
            // ends up holding what the store returns rather than the in-memory value.
            AccountStore.saveAccounts(activity, stateRef.value)
            (this.firstArg as ChatViewModel).currentSession()?.user?.let { user ->
                val username = user.username
                val displayName = user.displayName
                // A blank display name falls back to the username. With username user1 and display
                // name "", the label becomes "user1 (@user1)".
                val display = if (displayName.isBlank()) username else displayName
                AccountStore.setSlotLabel(activity, "$display (@$username)")
            }
            stateRef.value = AccountStore.loadAccounts(activity)
            Unit
        }
        12 -> {
            val viewModel = this.receiver as ChatViewModel
            // The response of the passkey finish call is the block's result, and errors from
            // callApi are not caught here.
            viewModel.api.callApi(
                "/v1/auth/passkey/register/finish",
                (this.firstArg as Session).sessionId,
                "POST",
                this.secondArg as JSONObject,
            )
        }
        15 -> {
            val viewModel = this.firstArg as ChatViewModel
            val text = this.secondArg as String
            runCatching {
                // Does nothing when there is no socket or web socket, and any send error is
                // dropped.
                viewModel.socket?.webSocket?.send(text)
            }
            Unit
        }
        16 -> {
            val baseUrl = this.firstArg as String
            val session = this.secondArg as Session
            runCatching {
                // A new client for baseUrl sends session.token as refresh_token, and any error is
                // dropped, so the block always completes.
                ApiClient(baseUrl).callApi(
                    "/v1/auth/logout",
                    method = "POST",
                    body = ApiClient.buildJson(Pair("refresh_token", session.token)),
                )
            }
            Unit
        }
        17 -> {
            val api = (this.receiver as ChatViewModel).api
            val token = (this.firstArg as Session).sessionId
            val message = this.secondArg as Message
            val channelId = message.conversationId
            val postId = message.id
            // The path is the conversation path plus /comments/ and the encoded message id, sent
            // with the session id as token.
            val response = api.callApi(
                ApiClient.conversationPath(channelId) + "/comments/" + ApiClient.encodePathSegment(postId),
                token,
            )
            // getJSONObject and getString throw if thread, group_id or card_id is missing. member
            // is false when absent.
            val thread = response.getJSONObject("thread")
            Triple(thread.getString("group_id"), thread.getString("card_id"), response.optBoolean("member"))
        }
        18 -> {
            val viewModel = this.receiver as ChatViewModel
            // Loading is cleared before either outcome is handled.
            viewModel.setLoading(false)
            // A null error means success and runs the flags action. Otherwise the error's message
            // is shown, or the fixed text when the message is null.
            val error = this.firstArg as Throwable?
            if (error == null) {
                (this.secondArg as SetFlagsAction).invoke()
            } else {
                viewModel.showError(error.message ?: "Parola değiştirilemedi")
            }
            Unit
        }
        19 -> {
            val viewModel = this.receiver as ChatViewModel
            viewModel.setLoading(false)
            // Same pattern as kind 18: a null error runs the reset action, and any other error
            // shows its message or the fixed fallback.
            val error = this.firstArg as Throwable?
            if (error == null) {
                (this.secondArg as StateResetAction).invoke()
            } else {
                viewModel.showError(error.message ?: "Kurtarma iletisi gönderilemedi")
            }
            Unit
        }
        20 -> {
            val viewModel = this.receiver as ChatViewModel
            val target = this.secondArg as Conversation
            // Nothing changes when the target id is not in the list.
            val index = viewModel.conversations.indexOfFirst { it.id == target.id }
            if (index >= 0) {
                val conversations = viewModel.conversations
                val current = conversations[index]
                val updatedCard = this.firstArg as Conversation
                // Only the last message's preview and time come from the updated card. Every other
                // field keeps its current value.
                conversations[index] = current.copy(
                    lastMessagePreview = updatedCard.lastMessagePreview,
                    lastMessageAt = updatedCard.lastMessageAt,
                )
            }
            Unit
        }
        21 -> {
            val viewModel = this.receiver as ChatViewModel
            val conversation = this.firstArg as Conversation
            val state = this.secondArg as MutableState<TextFieldValue>
            val text = state.value.text
            val drafts = viewModel.drafts
            val prefs = viewModel.prefs
            val conversationId = conversation.id
            // The in-memory draft map drops blank text and otherwise keeps the full text.
            if (text.isBlank()) {
                drafts.remove(conversationId)
            } else {
                drafts[conversationId] = text
            }
            // Local conversations keep their draft only in memory.
            if (!conversation.isLocal()) {
                val session = viewModel.currentSession()
                // The key joins user id and conversation id. For example, user 7 and conversation
                // c1 give draft_7_c1.
                val key = "draft_" + session?.user?.id + "_" + conversationId
                val editor = prefs.edit()
                if (text.isBlank()) {
                    editor.remove(key)
                } else {
                    // Stored text is cut to its first 4096 characters, while the in-memory draft
                    // keeps all of it.
                    editor.putString(key, text.take(4096))
                }
                editor.apply()
                val currentSession = viewModel.currentSession()
                // Sync runs only with a current session and while draft_sync is on, which defaults
                // to true when unset.
                if (currentSession != null && prefs.getBoolean("draft_sync", true) && !conversation.isLocal()) {
                    // The earlier sync job is cancelled first, so a pending sync for older text is
                    // replaced by one carrying the newest text.
                    viewModel.draftSyncJob?.cancel()
                    viewModel.draftSyncJob = viewModel.launchOnIo(
                        currentSession,
                        CoroutineTask2(viewModel, currentSession, conversation, text, null),
                    )
                }
            }
            Unit
        }
        22 -> {
            val output = this.receiver as AtomicReference<Any?>
            val context = this.firstArg as Context
            val file = this.secondArg as File
            // Parent directories are created so that either capture path can write the file.
            file.parentFile?.mkdirs()
            // Holds the latest failure so the final exception can carry it as its cause.
            var lastError: Exception? = null
            // Try the preferred capture profiles first, then a plain MediaRecorder with each encoder config.
            val recording: Any? = run {
                for (profile in AudioBitrateTable.audioBitrates as List<VoiceCaptureProfile>) {
                    try {
                        // A leftover file is removed before each attempt. If it cannot be deleted,
                        // that attempt fails like any other and the next one is tried.
                        if (file.exists() && !file.delete()) {
                            throw IllegalStateException("Eski ses kaydı temizlenemedi")
                        }
                        // The first profile that starts ends the search and becomes the recording.
                        return@run AccountScreens.startCapture(file, profile)
                    } catch (captureError: Exception) {
                        lastError = captureError
                        // A partly written file is removed before the next profile is tried.
                        runCatching { file.delete() }
                    }
                }
                for (config in AudioEncoderConfigs.audioConfigs as List<VoiceCaptureProfile2>) {
                    // API 31 and newer use the constructor that takes a context.
                    val recorder = if (Build.VERSION.SDK_INT >= 31) {
                        MediaRecorder(context)
                    } else {
                        MediaRecorder()
                    }
                    try {
                        if (file.exists() && !file.delete()) {
                            throw IllegalStateException("Eski ses kaydı temizlenemedi")
                        }
                        // Each config supplies the audio source and an optional sample rate and
                        // bit rate. Format, encoder and the single channel are the same for every
                        // config.
                        recorder.setAudioSource(config.audioSource)
                        recorder.setOutputFormat(2)
                        recorder.setAudioEncoder(3)
                        recorder.setAudioChannels(1)
                        config.sampleRate?.let(recorder::setAudioSamplingRate)
                        config.bitRate?.let(recorder::setAudioEncodingBitRate)
                        recorder.setOutputFile(file.absolutePath)
                        // prepare must follow all the settings and come before start.
                        recorder.prepare()
                        recorder.start()
                        return@run RecorderWrapper(recorder)
                    } catch (cleanupError: Exception) {
                        lastError = cleanupError
                        // A failed recorder is reset and released before the next config, and
                        // errors from the cleanup itself are ignored.
                        runCatching { recorder.reset() }
                        runCatching { recorder.release() }
                        runCatching { file.delete() }
                    }
                }
                // Reached only when every profile and every config has failed.
                throw IllegalStateException("Ses kaydı başlatılamadı", lastError)
            }
            // The reference is set only on success. When the block throws, it keeps its earlier
            // value.
            output.set(recording)
            Unit
        }
        23 -> {
            val context = this.firstArg as Context
            val path = this.secondArg as String
            runCatching {
                // Loads the file with 1080 passed to loadForScreen. Any failure while loading or
                // converting yields null.
                n3.f_2(ImageUtils.loadForScreen(File(path), 1080))
            }.getOrNull()
        }
        24 -> {
            val context = this.firstArg as Context
            val sticker = this.secondArg as StickerInfo
            runCatching {
                // inSampleSize 4 decodes at a quarter of the width and height, so a 512x512 asset
                // becomes 128x128. A missing asset or a decode error gives null.
                context.assets.open("stickers/" + sticker.file).use { stream ->
                    BitmapFactory.decodeStream(stream, null, BitmapFactory.Options().apply { inSampleSize = 4 })
                }
            }.getOrNull()
        }
        // The engine kinds 1-3, the channel post's opening (13), and the pending action (14) are in
        // EngineActionTask.
        else -> throw IllegalArgumentException("ActionTask kind $caseIndex")
    }
}
