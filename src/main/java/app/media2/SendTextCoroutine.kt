package app.media2

import app.chat2.Conversation
import app.chat2.RequestScope

/** Sends [request] through the view model (mode 0 sends it as "text"); a failure is reported back through the view model. */
internal class SendTextCoroutine(
    private val mode: Int,
    private val ctx: ChatViewModel,
    private val request: Conversation,
    private val baseUrl: String,
    private val token: String,
    private val text: String,
    private val headers: RequestScope,
) {
    suspend fun run() {
        try {
            // Any non-zero mode takes the other sendMessage call, which has no "text" kind
            // argument.
            if (mode == 0) {
                ctx.sendMessage(request, baseUrl, "text", token, text, headers)
            } else {
                ctx.sendMessage(request, baseUrl, token, text, null, headers)
            }
        } catch (e: Exception) {
            // A send failure is not rethrown. It becomes an appended error message, run through
            // runOnMain with the same headers.
            ctx.runOnMain(headers) { ctx.appendErrorMessage() }
        }
    }
}
