/*
 * Applies a remote session description to the peer connection through r, but answers to an offer
 * older than the last recorded transaction are rejected with a Failed outcome. After a Succeeded
 * outcome, the buffered pendingCandidates are added to the connection and the buffer is cleared,
 * so each one is applied once.
 */
package app.call

import androidx.lifecycle.x0_2
import app.cache.Failed
import app.cache.Outcome
import app.cache.Succeeded
import livekit.org.webrtc.SessionDescription

internal suspend fun RegionFetcher.handleRemoteDescription(
    sessionDescription: SessionDescription,
    offerId: Int,
): Outcome {

    val lastTransactionId = lastRemoteDescTransactionId.get()
    val receivedAnswer = sessionDescription.a == SessionDescription.Type.ANSWER
    // Only answers are checked, and only when both ids are positive: last 5 with offerId 3 fails,
    // while an offerId or last id of 0 skips the check.
    if (
        receivedAnswer
        && lastTransactionId > 0
        && offerId > 0
        && lastTransactionId > offerId
    ) {
        return Failed(
            "Old offer, ignoring. " +
                    "Expected: $lastTransactionId, " +
                    "actual: $offerId",
        )
    }

    val observer = x0_2()
    peerConnection.r(observer, sessionDescription)
    val result = observer.n() as Outcome

    if (result is Succeeded) {
        pendingCandidates.forEach(peerConnection::a)
        pendingCandidates.clear()
        pendingGatheredCandidates = false
    }
    return result
}
