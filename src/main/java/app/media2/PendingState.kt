package app.media2

/** Delivery state of an outgoing message, as its status row shows it. */
enum class PendingState {
    Sending,
    Sent,
    Delivered,
    Read,
}
