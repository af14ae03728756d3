package app.actions

/** Where a photo or video taken with the in-app camera goes: the open chat or a story. */
enum class CaptureMode { CHAT, STATUS }
