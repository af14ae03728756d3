package app.media2

/** What the in-app camera captures: a photo or a video. */
enum class CameraMode { PHOTO, VIDEO }
