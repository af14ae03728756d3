package app.call2

import app.call.SecretChatService
import app.errors.NotReadyException
import java.io.Serializable

/** Sends text through [service], split into UTF-8 chunks. */
class SessionStarter(private val service: SecretChatService) {
    /**
     * Sends the given text. Fails with [NotReadyException] while the service is not ready.
     */
    suspend fun start(holder: Serializable): Result<Unit> {
        // A service that is not ready is reported as a failed Result, not thrown.
        if (!service.isReady()) return Result.failure(NotReadyException(null))
        // Any holder that is not a String throws ClassCastException here.
        return sendText(holder as String)
    }

    suspend fun sendText(text: String): Result<Unit> = service.sendChunked(text, Utf8Chunker)
}
