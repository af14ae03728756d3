// Stand-in for CameraX's still-capture request and failure (androidx.camera.core.imagecapture, not served) under the
// names stills gives them.
package stills

import imaging.TimeoutConfig

/** The still request in progress: its id. */
class ImageInfo(@JvmField val requestId: Int)

/** A request's failure, with the capture exception. */
class ImageFailure(@JvmField val requestId: Int, @JvmField val error: TimeoutConfig)
