// Stand-in for R8-merged CameraX callbacks (not served) under the names runnables gives them: StreamTask kind 5 is a
// video encoder session's output-config callback, StreamTask2 kind 26 tells a subscriber a state's value.
package runnables

import futures.FutureCallback
import surface.Subscriber
import video.VideoEncoderSession

class StreamTask(@JvmField val target: Any?, @JvmField val kind: Int) : FutureCallback {
    override fun onSuccess(result: Any?) {
        (target as? VideoEncoderSession)?.let { it.state = 3 }
    }

    override fun onFailure(t: Throwable) {
        (target as? VideoEncoderSession)?.let { it.state = 0 }
    }
}

class StreamTask2(@JvmField val kind: Int, @JvmField val subscriber: Any?, @JvmField val value: Any?) : Runnable {
    override fun run() {
        (subscriber as Subscriber).onNewData(value)
    }
}
