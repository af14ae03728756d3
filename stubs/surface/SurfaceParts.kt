// Stand-in for CameraX's surface-processing and camera-state internals (androidx.camera.core.processing and
// camera-pipe, not served) under the names surface gives them in the R8-merged com.google.firebase.messaging.g_2.
package surface

import camera.CameraInfoSource
import camera.StateData
import java.util.concurrent.CopyOnWriteArrayList

/** Timebase: the clock frames are stamped with. */
enum class Timebase { UPTIME, REALTIME }

/** An observer of a state: told each new value. */
fun interface Subscriber {
    fun onNewData(value: Any?)
}

/** Where a lookup's outcome goes: a failure or the list found. */
interface ResultCallback {
    fun onError(error: Throwable)

    fun onResult(result: List<*>?)
}

class ResultHolder(@JvmField val callback: ResultCallback)

/** A camera's entry: its id and the state data it publishes. */
class StreamEntry(private val id: String) : CameraInfoSource {
    private val stateData = StateData()

    fun getId(): String = id

    override fun getStateData(): StateData = stateData
}

/** SurfaceEdge: the node whose listeners follow its updates, and the updates not yet sent. */
open class SurfaceEdge {
    class Node {
        @JvmField val listeners = ArrayList<Any?>()
    }

    @JvmField val node = Node()
    @JvmField val pendingUpdates: MutableList<Any?> = CopyOnWriteArrayList()
}

open class SurfaceEdgeImpl : SurfaceEdge()

/** Hands a session's events and its audio events to the callbacks given with them; keeps the last of each. */
class SessionHub {
    @Volatile var lastEvent: Any? = null
        private set

    fun dispatch(event: Any?, callback: session.SessionCallback?) {
        lastEvent = event
        callback?.onEvent(event)
    }

    fun dispatchAudio(event: Any?, callback: livekit.org.webrtc.audio.b_2?) {
        lastEvent = event
        callback?.a(event)
    }
}
