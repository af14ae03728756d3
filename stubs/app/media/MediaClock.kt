// Stands in for CameraX's TimeProvider (androidx.camera.video.internal; not served), under the name app.media gives
// it: the two clocks a frame timestamp may come from, in microseconds.
package app.media

interface MediaClock {
    fun uptimeUs(): Long

    fun realtimeUs(): Long
}
