/*
 * Runs two WebRtcCallSession instances in one Robolectric process and connects them by hand. Each
 * Side opens a session whose callbacks record ICE candidates, the ICE-connected signal, video
 * tracks, remote frames and audio levels. The test passes the offer, answer and candidates between
 * the two sessions itself. waitFor idles the main looper on each poll, so callbacks posted there
 * run. One test checks a whole video call from connection through stats to close; the other checks
 * camera toggling on a single session, including after close.
 */
package app.call4

import android.os.Looper
import app.media2.ContinuationResumer
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

@RunWith(RobolectricTestRunner::class)
class WebRtcCallSessionTest {
    /**
     * One end of the call: the session plus the flags and counters its callbacks write, which the
     * test thread polls.
     */
    private class Side {
        lateinit var session: WebRtcCallSession
        lateinit var peer: Side
        /**
         * Volatile so the write from the session's callback is seen by the polling loop in
         * waitFor.
         */
        @Volatile var iceConnected = false
        val remoteFrames = AtomicInteger()
        val audioLevels = AtomicInteger()
        var localVideo: VideoTrack? = null
        var remoteVideo: VideoTrack? = null
        /**
         * Candidates wait here until flushCandidates can hand them over. A concurrent queue lets
         * the callback keep adding while the test drains it.
         */
        val candidates = java.util.concurrent.ConcurrentLinkedQueue<IceCandidate>()

        // Like the signalling, candidates reach the peer once it has this side's description.
        fun flushCandidates() {
            // Returning early leaves the queue intact. waitFor calls this again on every poll, so
            // no candidate is dropped.
            if (peer.session.peerConnection?.remoteDescription == null) return
            while (true) {
                val c = candidates.poll() ?: return
                peer.session.addIceCandidate(c.sdpMLineIndex, c.sdp, c.sdpMid)
            }
        }

        fun open() {
            // The callbacks, in the order passed: queue each candidate, mark ICE connected, store
            // the local track, store the remote track. The last two callbacks ignore their
            // argument.
            session = WebRtcCallSession(
                RuntimeEnvironment.getApplication(), true, emptyList(),
                { c: IceCandidate -> candidates.add(c) },
                { iceConnected = true },
                { track -> localVideo = track },
                { track -> remoteVideo = track },
                { _: String -> },
                { _ -> }
            )
            // Each remote frame and each audio-level report bumps a counter; the test only needs
            // both counters above zero.
            session.remoteSink = VideoSink { remoteFrames.incrementAndGet() }
            session.onAudioLevel = { audioLevels.incrementAndGet() }
        }
    }

    /**
     * Checks the condition before the deadline, so a condition that already holds returns at once.
     * Otherwise the assertion fails once 30 s of wall time have passed. Idling the main looper
     * runs whatever the sessions posted there.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("zaman aşımı: $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun videoCallConnectsCarriesMediaBothWaysAndHangsUp() {
        val caller = Side()
        val callee = Side()
        caller.peer = callee
        callee.peer = caller
        caller.open()
        callee.open()
        assertNotNull(caller.localVideo)

        // Offer and answer pass between the two sessions as the call.invite / call.answer frames would.
        val a = caller.session
        val b = callee.session
        // Each step starts in the previous step's success callback. The order is: caller offer,
        // caller local description, callee remote description, callee answer, callee local
        // description. Then the caller takes the answer text through setRemoteAnswer. The
        // descriptions arrive untyped, hence the casts.
        a.peerConnection!!.createOffer(a.setObserver({ offer ->
            offer as SessionDescription
            a.peerConnection!!.setLocalDescription(a.setObserver(), offer)
            b.peerConnection!!.setRemoteDescription(b.setObserver({
                b.peerConnection!!.createAnswer(b.setObserver({ answer ->
                    answer as SessionDescription
                    b.peerConnection!!.setLocalDescription(b.setObserver(), answer)
                    a.setRemoteAnswer(answer.description)
                }), b.createOfferConstraints())
            }), offer)
        }), a.createOfferConstraints())

        // Both sides flush on every poll, so candidates gathered before the descriptions were
        // exchanged still get through.
        waitFor("bağlantı") {
            caller.flushCandidates()
            callee.flushCandidates()
            caller.iceConnected && callee.iceConnected
        }
        waitFor("görüntü ve ses") {
            caller.remoteFrames.get() > 0 && callee.remoteFrames.get() > 0 &&
                caller.audioLevels.get() > 0 && callee.audioLevels.get() > 0
        }
        assertNotNull(caller.remoteVideo)
        assertNotNull(callee.remoteVideo)
        assertEquals("CONNECTED", a.state)

        // Call quality: the round trip (seconds in the report) comes back in ms, no packet lost.
        var snap: PingSnap? = null
        // Unconfined starts the coroutine on this thread. suspendCancellableCoroutine suspends
        // until cont is resumed through the ContinuationResumer handed to the stats callback. The
        // resumed value must be a PingSnap, or the cast throws.
        CoroutineScope(Dispatchers.Unconfined).launch {
            snap = suspendCancellableCoroutine<Any?> { cont ->
                a.peerConnection!!.getStats(StatsReportCallback(0L, 0L, true, a, ContinuationResumer(cont, 0)))
            } as PingSnap
        }
        waitFor("istatistik") { snap != null }
        assertEquals(1.0, snap!!.rttMs!!, 1e-9)
        assertEquals(0.0, snap!!.loss, 0.0)
        assertTrue(snap!!.recv > 0)

        // Hanging up closes the caller; the call.hangup frame closes the callee.
        a.close()
        b.close()
        // Closing may finish later, so the test waits for both connections to be cleared before
        // checking disposal.
        waitFor("kapanış") { a.peerConnection == null && b.peerConnection == null }
        assertTrue(a.disposed && b.disposed)
        // Closing passes null back through the track callbacks, which clears the stored tracks.
        assertNull(caller.localVideo)
        assertNull(callee.remoteVideo)
    }

    @Test
    fun cameraTurnsOffAndOnAndReportsFalseOnceClosed() {
        val side = Side()
        // Only open() and the session are used here; pointing peer at the side itself just fills
        // the lateinit field.
        side.peer = side
        side.open()
        val session = side.session
        val results = mutableListOf<Boolean>()
        // The callback reports true for a successful toggle. The test waits because the result can
        // arrive after toggleCamera returns.
        session.toggleCamera({ results.add(it) }, false)
        waitFor("kamera kapandı") { results.size == 1 }
        assertEquals(listOf(true), results)
        assertTrue(!session.localVideoTrack!!.enabled())
        session.toggleCamera({ results.add(it) }, true)
        waitFor("kamera açıldı") { results.size == 2 }
        assertTrue(results[1] && session.localVideoTrack!!.enabled())

        session.close()
        // After close, toggleCamera still answers through the callback, this time with false.
        session.toggleCamera({ results.add(it) }, false)
        waitFor("kapalı oturum") { results.size == 3 }
        assertEquals(false, results[2])
    }
}
