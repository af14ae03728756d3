/*
 * Handles the result of a runtime permission request for calls, as a map from permission name to
 * grant flag, and acts on four shared MutableState holders. Variant 0 works out whether audio and
 * camera are granted. It then either passes the result on for a pending call id, or sets up the
 * view model, helper state and service for a new outgoing call and launches its session. Variant 1
 * turns pending enum names into a PermissionOutcome and writes names back into the holders. After
 * reading the holders, each path clears or resets them so one result is not applied twice.
 */
package app.actions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import app.media2.CallType
import app.media2.ChatViewModel
import app.media2.groupCallInviteJob
import app.media2.startCallSession
import app.media2.PermissionOutcome
import app.call4.CallHelpers
import app.welvitro.android.call.CallService
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * The holders are typed Any? and each variant casts them differently. Variant 0 reads
 * pendingCallType as a String? call id and the other three as Booleans. Variant 1 reads
 * pendingCallType and pendingVideoFlag as enum names and writes names into pendingOutcome and
 * pendingStartFlag.
 */
class CallPermissionResultHandler private constructor(
    val variant: Int,
    val context: Context,
    val viewModel: ChatViewModel,
    val pendingCallType: MutableState<Any?>,
    val pendingVideoFlag: MutableState<Any?>,
    val pendingOutcome: MutableState<Any?>,
    val pendingStartFlag: MutableState<Any?>,
    ) : (Any?) -> Any? {

    /**
     * Taking context before viewModel selects variant 1; the public constructors differ only in
     * parameter order, so that order alone picks the behaviour.
     */
    constructor(
        context: Context,
        viewModel: ChatViewModel,
        pendingCallType: MutableState<Any?>,
        pendingVideoFlag: MutableState<Any?>,
        pendingOutcome: MutableState<Any?>,
        pendingStartFlag: MutableState<Any?>,
    ) : this(1, context, viewModel, pendingCallType, pendingVideoFlag, pendingOutcome, pendingStartFlag)

    /**
     * Taking viewModel before context selects variant 0.
     */
    constructor(
        viewModel: ChatViewModel,
        context: Context,
        pendingCallType: MutableState<Any?>,
        pendingVideoFlag: MutableState<Any?>,
        pendingOutcome: MutableState<Any?>,
        pendingStartFlag: MutableState<Any?>,
    ) : this(0, context, viewModel, pendingCallType, pendingVideoFlag, pendingOutcome, pendingStartFlag)

        /**
         * p0 must be a Map, or the cast throws; invoke returns Unit on every path.
         */
        override fun invoke(p0: Any?): Any? {
    // The map holds a grant flag per permission name. A permission missing from it falls back to
    // the current checkSelfPermission check against the context.
    val perms = p0 as Map<String, Boolean>
    when (variant) {
        0 -> {
            // Use the live session's video flag only when it belongs to the pending call.
            val expectedCallId = pendingCallType.value as String?
            val session = viewModel.callSession?.takeIf { viewModel.activeCallId == expectedCallId }
            // With no matching session, pendingVideoFlag must hold a non-null Boolean, or the cast
            // throws.
            val video = session?.hasVideo ?: (pendingVideoFlag.value as Boolean)
            // Audio needs both the map entry (or its fallback) and a fresh live check. If the map
            // says true but the live check is denied, the result is false.
            val audioGranted = (perms[Manifest.permission.RECORD_AUDIO]
                ?: (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED)) &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
            val camGranted = perms[Manifest.permission.CAMERA] ?:
                (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED)
            // The camera is only required for video calls.
            val cameraGranted = !video || (camGranted &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED)
            // A pending call id takes priority. The id is cleared and the result is handed to
            // checkCallPermissions, while the start and video holders are left untouched.
            if (expectedCallId != null) {
                pendingCallType.value = null
                viewModel.checkCallPermissions(expectedCallId, audioGranted, cameraGranted)
            } else {
                // Here pendingOutcome carries the video flag for a new call. It feeds busyState,
                // speakerOn, cameraOnState, peerVideoShown and the service start. It and
                // pendingVideoFlag are reset before the start check, so they are used up even when
                // no call starts.
                val callType = pendingOutcome.value as Boolean
                pendingOutcome.value = false
                pendingVideoFlag.value = false
                val startCall = pendingStartFlag.value as Boolean
                // A call starts only when one was requested and no call direction is active;
                // otherwise the else branch runs.
                if (startCall && (viewModel).getCallDirection() == "idle") {
                    // The start flag is cleared before the permission checks, so a denied
                    // permission drops the request instead of leaving it pending.
                    pendingStartFlag.value = false
                    if (!audioGranted) { viewModel.reportStatus("Mikrofon izni gerekli"); return Unit }
                    if (!cameraGranted) { viewModel.reportStatus("Görüntülü arama için kamera izni gerekli"); return Unit }
                    // Verify state is still valid before starting
                    if ((viewModel).getCallDirection() != "idle" || (viewModel).activeCallId != null && !(viewModel).activeCallId.isNullOrBlank() || viewModel.ongoingCall != null || (viewModel).isPlaying) {
                        if ((viewModel).getCallDirection() != "idle") (viewModel).setMuted(true)
                        viewModel.reportStatus("Devam eden görüşmeyi sonlandırmadan yeni arama başlatamazsın")
                        return Unit
                    }
                    // A missing conversation or active call ends the attempt with no status
                    // message.
                    val conv = viewModel.currentConversation() ?: return Unit
                    val activeCall = viewModel.getActiveCall() ?: return Unit
                    val peerId = viewModel.toSessionRef(activeCall)
                    // Connectivity is checked before any call state is written, so a failure here
                    // leaves the existing state as it was.
                    if (!viewModel.canSend()) {
                        viewModel.setErrorMessage("Bağlantı yok — arama gönderilemedi")
                        return Unit
                    }
                    (viewModel).resetCallState()
                    // resetCallState runs before the new random id and the "outgoing" direction
                    // are assigned, so the reset comes first and the new values come after it.
                    val callId = UUID.randomUUID().toString()
                    (viewModel).activeCallId = callId
                    (viewModel).setCallDirection("outgoing")
                    (viewModel).setMuted(true)
                    // A UUID string is never blank, so this block always runs. It sets the key and
                    // state together while holding CallHelpers.stateLock.
                    if (callId.isNotBlank()) {
                        synchronized(CallHelpers.stateLock) {
                            CallHelpers.pendingCallKey = callId
                            CallHelpers.callState = "outgoing"
                        }
                    }
                    // The caller name falls back from the conversation title to the peer's display
                    // name, then to the literal "Arama". The avatar falls back to an empty string.
                    viewModel.callerName2.value = conv.title ?: conv.peer?.displayName ?: "Arama"
                    viewModel.blockedState.value = conv.peer?.avatarUrl ?: ""
                    viewModel.busyState.value = callType
                    // callConnected starts true only for group conversations.
                    viewModel.callConnected.value = conv.type == "group"
                    viewModel.conversationId = conv.id
                    viewModel.refreshCallStatus()
                    viewModel.micMuted.value = false
                    viewModel.speakerOn.value = callType
                    viewModel.cameraOnState.value = callType
                    viewModel.setCameraFacingFront(true)
                    viewModel.setRinging(false)
                    viewModel.peerVideoShown.value = callType
                    viewModel.setStatusMessage(null)
                    (viewModel).pendingMessages2.clear()
                    (viewModel).pendingDownloads.clear()
                    (viewModel).isMuted2 = false
                    // The service is marked active with the video flag before either session job
                    // is launched.
                    CallService.setCallServiceActive(viewModel.appContext, true, callType)
                    // Group calls run groupCallInviteJob on viewModelScope's default dispatcher,
                    // and other calls run startCallSession on Dispatchers.IO. In both cases invoke
                    // returns before the job finishes.
                    if (conv.type == "group") {
                        viewModel.viewModelScope.launch {
                            viewModel.groupCallInviteJob(peerId, callId, conv, callType, activeCall) }
                    } else {
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            viewModel.startCallSession(activeCall, callType, callId, peerId, conv) }
                    }
                } else {
                    pendingStartFlag.value = false
                    // When no call starts, a non-idle direction is handed to resetIfNotIdle.
                    if ((viewModel).getCallDirection() != "idle") (viewModel).resetIfNotIdle()
                }
            }
        }
        else -> {
            // Each name is parsed with valueOf inside runCatching, so a null or unknown name gives
            // null instead of throwing.
            val typeName = pendingCallType.value as String?
            val call = typeName?.let {
                runCatching { CallStartMode.valueOf(it) }.getOrNull()
            }
            val flagName = pendingVideoFlag.value as String?
            val callType = flagName?.let {
                runCatching { CallType.valueOf(it) }.getOrNull()
            }
            // Both holders are cleared before the early return, so an unparseable request is
            // dropped rather than retried.
            pendingCallType.value = null
            pendingVideoFlag.value = null
            // A missing CAMERA entry counts as granted, but the live check must still pass, so
            // this variant needs the camera for every call type. Audio uses only the live check.
            val cameraGranted = (perms[Manifest.permission.CAMERA] ?: true) &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            val audioGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
            if (call == null || callType == null) return Unit
            val shouldOpen = (viewModel).getCallDirection() == "idle"
            // Checks are made in order: camera denial, then a non-idle direction, then a video
            // call without audio. For example, a VIDEO call that is idle, with the camera granted
            // and audio denied, gives OPEN_SILENT. The same case for a non-VIDEO call gives
            // OPEN_WITH_AUDIO.
            val outcome = when {
                !cameraGranted -> PermissionOutcome.DENY_CAMERA
                !shouldOpen -> PermissionOutcome.SHOW_ACTIVE_CALL
                callType == CallType.VIDEO && !audioGranted -> PermissionOutcome.OPEN_SILENT
                else -> PermissionOutcome.OPEN_WITH_AUDIO
            }
            when (outcome) {
                PermissionOutcome.DENY_CAMERA -> viewModel.reportStatus("Kamera izni gerekli")
                // Both opening outcomes store the same two names; OPEN_SILENT only adds a status
                // message first.
                PermissionOutcome.OPEN_WITH_AUDIO -> {
                    pendingOutcome.value = callType.name
                    pendingStartFlag.value = call.name
                }
                PermissionOutcome.OPEN_SILENT -> {
                    viewModel.reportStatus("Mikrofon izni verilmedi; video sessiz kaydedilecek")
                    pendingOutcome.value = callType.name
                    pendingStartFlag.value = call.name
                }
                // An active call direction leads to resetIfNotIdle, and nothing is stored.
                PermissionOutcome.SHOW_ACTIVE_CALL -> viewModel.resetIfNotIdle()
            }
        }
    }
    return Unit
        }
}
