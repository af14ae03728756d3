package app.actions

/** How a call is started: voice only, or with the camera. */
enum class CallStartMode { AUDIO, VIDEO }
