// Stands in for a camera-pipe frame operation (not served) under the name the tree gives it: a frame's request for
// the store that tracks the camera's frames.
package app.camera

import app.chat3.FrameRequest
import app.chat3.FrameStore

class FrameOp(val store: FrameStore, val request: FrameRequest)
