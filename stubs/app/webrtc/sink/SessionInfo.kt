// Stand-ins for camera-pipe's capture session and its state (not served) under the names app.webrtc.sink gives them:
// closed once closed, its status and the entries told of it, and the starter that starts it.
package app.webrtc.sink

import app.core.Status2
import app.coroutines.SessionStarter
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow

class SessionInfo {
    val closed = AtomicBoolean(false)
    val state = SessionState()
    val starter: Any = SessionStarter()
}

class SessionState {
    val status = MutableStateFlow(Status2.CREATED)
    val entries: List<Any?> = ArrayList()
}
