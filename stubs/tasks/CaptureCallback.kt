// Stand-in for a camera-pipe internal (not served) under the name tasks gives it: a capture callback holder whose
// callback hears that the camera graph was initialized (tasks.DeferredTask kind 0 posts it).
package tasks

class CaptureCallback(val callback: Listener) {
    fun interface Listener {
        fun onInitialized()
    }
}
