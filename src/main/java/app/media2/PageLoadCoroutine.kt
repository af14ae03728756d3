package app.media2

import app.chat2.Session
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Kind 0: the bytes of the image with media id [key], or null when it can't be had (BitmapLoadCoroutine's fetch). */
class PageLoadCoroutine(
    private val viewModel: ChatViewModel,
    private val session: Session,
    private val key: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> ByteArray? {
    override suspend fun invoke(scope: CoroutineScope): ByteArray? =
        runCatching { viewModel.apiClient.downloadImage(session.sessionId, key) }.getOrNull()
}
