package app.media2

import app.chat2.ApiException

/** A search the server refused, by kind: 0 is the GIF search, which shows the server's reason. */
class ApiErrorAction(val kind: Int, val owner: ChatViewModel, val error: ApiException) : () -> Unit {
    override fun invoke() {
        owner.gifResults.value = emptyList()
        owner.gifError.value = error.message ?: "GIF araması yapılamadı"
    }
}
