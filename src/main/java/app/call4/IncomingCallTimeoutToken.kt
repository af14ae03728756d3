/*
 * Pairs a call key with a generation; timeout checks compare both.
 */
package app.call4

internal data class IncomingCallTimeoutToken(
    val callKey: String,
    val generation: Long,
)
