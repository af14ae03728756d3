// Stands in for camera-pipe's frame buffer (androidx.camera.camera2.pipe; not served), under the name app.frames
// gives it: frames kept in arrival order up to a capacity, the oldest dropped first, and cleared at once.
package app.frames

class FrameBuffer(private val capacity: Int) {
    private val frames = ArrayDeque<Any>()

    @Synchronized
    fun add(frame: Any) {
        if (frames.size == capacity) frames.removeFirst()
        frames.addLast(frame)
    }

    @Synchronized
    fun clear() {
        frames.clear()
    }

    @get:Synchronized
    val size: Int get() = frames.size
}
