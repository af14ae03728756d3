/*
 * Defines one-shot suspend tasks, each a data class that holds its inputs; a caller runs one by
 * passing a CoroutineScope to invokeSuspend. The tasks ask for call permissions, open a date
 * picker, observe a transfer, handle a failed passkey deletion and resolve a lookup. Most report
 * through ChatViewModel state or callbacks. Only TransferTask and LookupTask return something
 * other than Unit.
 */
package app.ui.relocation

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.pm.PackageManager
import app.call4.IncomingCallPermissionRequest
import app.call4.IncomingCallPermissionTransition
import app.call4.PermissionEffect
import app.chat2.ChatUtils
import app.chat2.Conversation
import app.chat2.Session
import app.lookup.LookupSource
import app.passkey.PasskeyCredential
import app.transfer.Job2
import app.media2.ChatViewModel
import app.media2.DateTimePickerListener
import app.media2.DialogCancelListener
import app.media2.StepUpPrompt
import androidx.compose.runtime.MutableState
import java.util.Calendar
import androidx.activity.result.ActivityResultLauncher as ResultLauncher
import androidx.core.content.ContextCompat as PermissionCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Suspend work that carries its inputs and runs once in the given scope. */
internal sealed interface DeferredTask {
    suspend fun invokeSuspend(coroutineScope: CoroutineScope): Any?
}

internal data class SelectionRestoreTask(
    val permissionRequest: IncomingCallPermissionRequest?,
    val localPlatformContext: Context,
    val payloadState: ChatViewModel,
    val permissionLauncher: ResultLauncher<Array<String>>,
    val onRequestPermission: MutableState<String?>,
) : DeferredTask {
    /**
     * If the needed permissions are already granted, it reports to the view model and stops.
     * Otherwise it moves the view model's pending call-permission state through a transition and
     * launches the system request only when that transition asks for REQUEST_PERMISSIONS.
     */
    override suspend fun invokeSuspend(coroutineScope: CoroutineScope): Any? {
        val request = permissionRequest ?: return Unit
        val videoCall = request.video
        val requestedCallId = request.callId
        val audioGranted = PermissionCompat.checkSelfPermission(
            localPlatformContext,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        // For an audio-only call the camera counts as granted, so video=false with audio granted
        // takes the early return below.
        val cameraGranted = !videoCall || PermissionCompat.checkSelfPermission(
            localPlatformContext,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        if (audioGranted && cameraGranted) {
            payloadState.checkCallPermissions(requestedCallId, audioGranted, cameraGranted)
            return Unit
        }
        // A permission request is already pending, or this one was already started.
        if (onRequestPermission.value != null || request.requestStarted) return Unit
        val current = payloadState.pendingCallPermission()
        val callActive = payloadState.isCallActive(requestedCallId)
        // A pending entry that is absent or belongs to another call is kept with no effect. A
        // matching entry whose call is no longer active is cleared with DROP_STALE. A matching
        // entry already started is kept. Otherwise the entry is marked started and the request is
        // issued.
        val transition = when {
            current?.callId != requestedCallId -> IncomingCallPermissionTransition(current)
            !callActive -> IncomingCallPermissionTransition(
                null,
                PermissionEffect.DROP_STALE
            )
            current!!.requestStarted -> IncomingCallPermissionTransition(current)
            else -> IncomingCallPermissionTransition(
                current.copy(requestStarted = true),
                PermissionEffect.REQUEST_PERMISSIONS
            )
        }
        // The state is written before the effect check, so DROP_STALE clears the pending entry
        // even though nothing is launched.
        payloadState.callPermissionState.value = transition.state
        if (transition.effect != PermissionEffect.REQUEST_PERMISSIONS) return Unit
        // This is set before launching, so a re-run while the request is open returns at the
        // pending check above.
        onRequestPermission.value = requestedCallId
        // RECORD_AUDIO is always requested, and CAMERA is added only for video calls.
        val permissions = arrayListOf(Manifest.permission.RECORD_AUDIO)
        if (videoCall) permissions += Manifest.permission.CAMERA
        try {
            permissionLauncher.launch(permissions.toTypedArray(), null)
        } catch (uncritical: RuntimeException) {
            // Launching failed: drop the pending request and keep only another call's state.
            onRequestPermission.value = null
            // The state is read again because it was overwritten above. The entry just marked
            // started for this call is dropped, while an entry for another call is put back.
            val active = payloadState.pendingCallPermission()
            val restored = active?.takeIf { it.callId != requestedCallId }
            payloadState.callPermissionState.value = restored
            payloadState.showError(uncritical.message ?: "Arama izni istenemedi")
        }
        return Unit
    }
}

internal data class SelectionAnimationTask(
    val scheduler: Context,
    val comparisonToken: ChatViewModel,
    val owner: Conversation,
    val context: MutableState<*>,
    val holder: MutableState<*>,
) : DeferredTask {
    /**
     * Opens a date picker set to today's year, month and day. The picked date goes to
     * DateTimePickerListener, and a cancel goes to DialogCancelListener with 0 and holder.
     */
    override suspend fun invokeSuspend(coroutineScope: CoroutineScope): Any? {
        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog(
            scheduler,
            // The listener takes the context, the calendar, the view model, the chat, the scheduled text and the
            // sending flag, in that order.
            DateTimePickerListener(scheduler, calendar, comparisonToken, owner, context, holder),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // Subtracting one second keeps today selectable while earlier dates are blocked.
        dialog.datePicker.minDate = System.currentTimeMillis() - 1000
        dialog.setOnCancelListener(DialogCancelListener(0, holder))
        dialog.show()
        return Unit
    }
}

internal data class TransferTask(
    val context: TransferController,
    val scope: Job2,
    val onContinue: () -> Any?,
    val onPause: () -> Any?,
) : DeferredTask {
    /**
     * Starts two sibling coroutines in the caller's scope, one observing the job with onContinue
     * and one forwarding onPause. Only the second Job is returned, so cancelling it leaves the
     * observer running, while cancelling the scope stops both.
     */
    override suspend fun invokeSuspend(coroutineScope: CoroutineScope): Any? {
        coroutineScope.launch { context.observe(scope, onContinue) }
        return coroutineScope.launch { context.forward(onPause) }
    }
}

internal data class DangerousActionTask(
    val message: String?,
    val payload: Exception,
    val secretChatService: ChatViewModel,
    val cmd: String,
    val onCancelDown: PasskeyCredential,
) : DeferredTask {
    override suspend fun invokeSuspend(coroutineScope: CoroutineScope): Any? {
        // The step-up prompt is shown only when no message was given and the error calls for
        // step-up. Every other case shows the exception's message, or a fixed text when it has
        // none.
        if (message == null && ChatUtils.isStepUpRequired(payload)) {
            // Ask for the account password before retrying the deletion.
            secretChatService.setErrorMessage(null)
            // Confirming the prompt retries deleting the same passkey with the step-up token it got.
            secretChatService.setCallEvent(
                StepUpPrompt(
                    "Passkey silmek için şifreni doğrula",
                    "Bu işlem için güncel hesap şifresi doğrulaması gerekiyor.",
                    { secretChatService.deletePasskey(cmd, onCancelDown) }
                )
            )
            return Unit
        }
        secretChatService.showError(payload.message ?: "İşlem başarısız")
        return Unit
    }
}

internal data class LookupTask(
    val source: LookupSource?,
    val payloadState: ChatViewModel,
    val session: Session,
    val key: String,
) : DeferredTask {
    /**
     * With a source, any failure while resolving yields null instead of propagating. Without one,
     * the repository list is tried first.
     */
    override suspend fun invokeSuspend(coroutineScope: CoroutineScope): Any? {
        val sessionId = session.sessionId
        if (source != null) {
            return runCatching { payloadState.resolveWith(sessionId, source) }.getOrNull()
        }
        // Without a source, a repository failure falls back to the local value for key (the route [key] read with
        // the session's token).
        return try {
            payloadState.repository.list(sessionId, key)
        } catch (e: Exception) {
            payloadState.localFallback(key)
        }
    }
}
