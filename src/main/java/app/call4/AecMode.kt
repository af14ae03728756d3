package app.call4

/** Echo-cancellation backend of a call: the device's canceller or WebRTC's own. */
enum class AecMode {
    HARDWARE,
    WEBRTC_SOFTWARE
}
