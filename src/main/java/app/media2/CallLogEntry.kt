package app.media2

/** One row of the user's call log (GET /v1/calls): "missed", "ended", "rejected" ... */
data class CallLogEntry(
    @JvmField val id: String,
    @JvmField val conversationId: String,
    @JvmField val status: String,
    @JvmField val startedAtEpochMs: Long,
)
