package app.chat2

/** The chat a call or a call link is for (PipClickAction): its id and the name shown for it. */
data class CallTarget(val conversationId: String, val title: String)

/** A call's media, as the server names it ("media"). */
enum class CallMode(val media: String) {
    AUDIO("audio"),
    VIDEO("video"),
}
