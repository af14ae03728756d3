/*
 * Builds a real WebRTC peer connection after RtcInitializer.init, wraps it in RegionFetcher and
 * sets its last remote transaction id to 5. Handing it an answer tagged 3 must return a Failed
 * with the older-offer reason and leave the connection without a remote description.
 * handleRemoteDescription suspends, so it runs under runBlocking.
 */
package app.call

import app.cache.Failed
import app.rtc.RtcInitializer
import kotlinx.coroutines.runBlocking
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.PeerConnectionFactory
import livekit.org.webrtc.SessionDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The room link's transport applies an answer only if it answers its latest offer (LiveKit's copy in the tree). */
@RunWith(RobolectricTestRunner::class)
class RemoteDescriptionTest {
    @Test
    fun anAnswerToAnOlderOfferIsRefused() {
        RtcInitializer.init(RuntimeEnvironment.getApplication())
        val connection = PeerConnectionFactory.builder().createPeerConnectionFactory()
            .createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), null)
        val transport = RegionFetcher(connection)
        // Tag 3 is below 5, the latest offer's id, so the answer counts as stale.
        transport.lastRemoteDescTransactionId.set(5)
        val outcome = runBlocking {
            transport.handleRemoteDescription(SessionDescription(SessionDescription.Type.ANSWER, "v=0"), 3)
        }
        assertEquals("Old offer, ignoring. Expected: 5, actual: 3", (outcome as Failed).reason)
        // The refusal comes before the description is applied, so the minimal v=0 body never
        // reaches the connection.
        assertNull(connection.remoteDescription)
    }
}
