// Stands in for camera-pipe's frame pipeline (androidx.camera.camera2.pipe; not served), under the name app.chat3
// gives it: the buffer of frames it holds, if any (CaptureCoroutine case 9 clears it).
package app.chat3

import app.frames.FrameBuffer

class Pipeline(var frameBuffer: FrameBuffer? = null)
