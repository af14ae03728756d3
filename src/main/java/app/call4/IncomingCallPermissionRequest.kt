/*
 * Holds a call id, whether the call is video, and whether the request has started.
 */
package app.call4

data class IncomingCallPermissionRequest(
    val callId: String,
    val video: Boolean,
    val requestStarted: Boolean,
)
