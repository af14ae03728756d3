// Stand-in for LiveKit's SignalClient (not served) under the name the R8-merged app.call copies give it: the
// signal server's WebSocket, the connect attempt under way, and the ICE candidates sent to the server. There is no
// signal server here (the rooms of this JVM meet in process), so the candidates sent are kept, newest last.
package app.call

import app.feature.SignalTarget
import java.util.concurrent.CopyOnWriteArrayList
import livekit.org.webrtc.IceCandidate
import okhttp3.WebSocket

class SignalClient {
    /** The signal server's socket, once connected. */
    @JvmField @Volatile var webSocket: WebSocket? = null

    /** The connect attempt under way (its continuation), cleared when it ends or is cancelled. */
    @JvmField @Volatile var pendingConnect: Any? = null

    /** The candidates sent, with the side each belongs to. */
    val sentCandidates = CopyOnWriteArrayList<Pair<IceCandidate, SignalTarget>>()

    fun sendCandidate(candidate: IceCandidate, target: SignalTarget) {
        sentCandidates.add(candidate to target)
    }
}
