// Stands in for camera-pipe's still-capture pipeline types (CapturePipeline; not served), under the names app.chat3
// gives them: one capture's configuration and its result.
package app.chat3

class CaptureStrategy {
    /** One capture request of a still capture: its template and whether it carries the flash. */
    class CaptureConfig(val template: Int, val useFlash: Boolean)
}

/** The result of a still capture: the frame number it produced. */
class CaptureResult(val frameNumber: Long)
