// Stand-in for camera-pipe's camera graph and its session tracking (androidx.camera.camera2.pipe, not served) under
// the name app.provider gives it, with what app.coroutines.CaptureCoroutine case 10 calls: the current capture
// session, the tracker and state holder that follow it, which stream each surface feeds, the results for surfaces.
package app.provider

import app.camera.StateHolder
import app.core.Result
import app.webrtc.sink.SessionInfo

class Provider {
    private var session = SessionInfo()
    val tracker = Tracker()
    val stateHolder = StateHolder()
    val surfaceToStreamMap: Lazy<MutableMap<Any?, Any?>> = lazy { LinkedHashMap() }
    private val results = HashMap<Any?, Any?>()

    fun currentSession(): SessionInfo = session

    /** The last result each of [surfaces] gave (holding null for none yet). */
    fun resultsFor(surfaces: List<Any?>): List<Any?> = surfaces.map { Result(results[it]) }

    class Tracker {
        var current: SessionInfo? = null
    }
}
