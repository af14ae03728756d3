/*
 * Three tasks of DeferredTask.kt, moved here whole: TransferTask (on pending app/call DispatchAction/DispatchLambda,
 * and TransferController and app.transfer.Job2, found nowhere), DangerousActionTask (a passkey deletion's step-up
 * retry on PasskeyCredential, setPendingAction, showStepUpPrompt and deletePasskey(cmd, credential, password), found
 * nowhere; the running passkey row deletes through actions.PasskeyItemAction) and LookupTask (LookupSource,
 * resolveWith, repository.load and localFallback, found nowhere). Nothing constructs them.
 */
package app.ui.relocation

import app.call.DispatchAction
import app.call.DispatchLambda
import app.chat2.ChatUtils
import app.chat2.Session
import app.lookup.LookupSource
import app.media2.ChatViewModel
import app.media2.StepUpPrompt
import app.passkey.PasskeyCredential
import app.transfer.Job2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal data class TransferTask(
    val context: TransferController,
    val scope: Job2,
    val onContinue: DispatchLambda,
    val onPause: DispatchAction,
) : DeferredTask {
    override suspend fun invokeSuspend(coroutineScope: CoroutineScope): Any? {
        coroutineScope.launch { context.observe(scope, onContinue) }
        // observe runs in its own coroutine. Only the job running forward is returned.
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
        // The password prompt is offered only when no message was supplied and the error asks for
        // reauthentication.
        if (message == null && ChatUtils.isStepUpRequired(payload)) {
            // Ask for the account password before retrying the deletion.
            secretChatService.setPendingAction(null)
            // Confirming the prompt retries deleting the same passkey with the entered password.
            secretChatService.showStepUpPrompt(
                StepUpPrompt(
                    "Passkey silmek için şifreni doğrula",
                    "Bu işlem için güncel hesap şifresi doğrulaması gerekiyor.",
                    { password: String -> secretChatService.deletePasskey(cmd, onCancelDown, password) }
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
    override suspend fun invokeSuspend(coroutineScope: CoroutineScope): Any? {
        val sessionId = session.id
        if (source != null) {
            // With a source, any failure gives null.
            return runCatching { payloadState.resolveWith(sessionId, source) }.getOrNull()
        }
        // Without a source, a repository failure falls back to the local value for key.
        return try {
            payloadState.repository.load(sessionId, key)
        } catch (e: Exception) {
            payloadState.localFallback(key)
        }
    }
}
