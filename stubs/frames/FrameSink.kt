// Stands in for camera-pipe's frame stream (CameraX is not served) under the names frames gives it: a sink that
// takes each captured frame.
package frames

/** A captured frame. */
interface FrameData

interface FrameSink {
    fun submit(frame: FrameData)
}
