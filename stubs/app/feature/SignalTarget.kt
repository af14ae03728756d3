// Stands in for LiveKit's protocol enum SignalTarget (livekit.LivekitRtc.SignalTarget, not served): which of the
// two peer connections an ICE candidate belongs to.
package app.feature

enum class SignalTarget {
    PUBLISHER,
    SUBSCRIBER,
}
