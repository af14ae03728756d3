/*
 * A task of DeferredTask.kt, moved here whole: LookupTask (LookupSource, resolveWith, repository.load and
 * localFallback, found nowhere, and nothing tells what they look up). Nothing constructs it.
 */
package app.ui.relocation

import app.chat2.Session
import app.lookup.LookupSource
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope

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
