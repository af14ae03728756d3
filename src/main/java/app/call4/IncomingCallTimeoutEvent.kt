/*
 * Groups a call's ids, key and generation as one comparable value.
 */
package app.call4

data class IncomingCallTimeoutEvent(
    val callId: String,
    val conversationId: String,
    val callKey: String,
    val generation: Long
)
