/*
 * Applies a remote session description through q and returns the observer's outcome, with no
 * stale-answer check and no candidate flushing.
 */
package app.call

import androidx.lifecycle.x0_2
import app.cache.Outcome
import livekit.org.webrtc.SessionDescription

internal suspend fun RegionFetcher.setRemoteDescription(
    sessionDescription: SessionDescription,
): Outcome {
    val observer = x0_2()
    peerConnection.q(observer, sessionDescription)
    return observer.n() as Outcome
}
