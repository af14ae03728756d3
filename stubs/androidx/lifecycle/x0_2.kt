// Stands in, under the R8 name the tree's copy of LiveKit's PeerConnectionTransport gives it, for LiveKit's
// CoroutineSdpObserver (not served): an SdpObserver whose n() waits for the set's outcome; also FCM's GmsRpc (c, B()).
package androidx.lifecycle

import app.cache.Failed
import app.cache.Outcome
import app.cache.Succeeded
import kotlinx.coroutines.CompletableDeferred
import livekit.org.webrtc.SdpObserver
import livekit.org.webrtc.SessionDescription

class x0_2 : SdpObserver {
    /** The entry map that tasks.DeferredTask kind 16 refreshes (another class R8 merged under this name). */
    @JvmField
    var d: Any? = null

    companion object {
        /** Waits for [observer]'s outcome (app.coroutines.SuspendTask kind 4). */
        @JvmStatic
        suspend fun k(observer: x0_2) {
            observer.n()
        }
    }

    private val outcome = CompletableDeferred<Outcome>()

    override fun onCreateSuccess(sdp: SessionDescription) = Unit

    override fun onSetSuccess() {
        outcome.complete(Succeeded(Unit))
    }

    override fun onCreateFailure(error: String) = Unit

    override fun onSetFailure(error: String) {
        outcome.complete(Failed(error))
    }

    /** Waits until the description is set or refused. */
    suspend fun n(): Outcome = outcome.await()

    // The R8 class also merges FCM's GmsRpc (app.dispatch.MultiTaskDispatcher kind 2): c = its Firebase
    // installations, B() = getToken, which with no Play services here fails as the real one does without them.
    @JvmField var c: Any? = null

    // And CameraX's DualSurfaceProcessorNode (app.media2.BillingEventLogger's output callback): a_3 = its surface
    // processor, told of each output surface (a processing.OutputSink).
    @JvmField var a_3: Any? = null

    fun B(): com.google.android.gms.tasks.Task<String> =
        com.google.android.gms.tasks.Tasks.forException(java.io.IOException("SERVICE_NOT_AVAILABLE"))
}
