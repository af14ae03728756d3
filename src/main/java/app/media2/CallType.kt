package app.media2

/** What the camera screen captures. */
enum class CallType { PHOTO, VIDEO }
