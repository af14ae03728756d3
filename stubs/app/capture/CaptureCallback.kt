// Stands in for camera-pipe's Request.Listener and RequestMetadata (not served), under the names app.capture gives
// them: told of each completed capture with the request's metadata, its frame number and the frame's info.
package app.capture

interface RequestMetadata {
    val template: Int
}

interface CaptureCallback {
    fun onCaptureResult(requestMetadata: RequestMetadata, templateType: Long, identityStore: app.coroutines.IdentityStore)
}
