/*
 * Pairs a message with the live-location state returned for a started share.
 */
package app.chat2

data class LiveLocationStartResult(
    val message: Message,
    val liveLocation: LiveLocationState,
)
