package app.actions

/** Where a camera capture goes: the open chat or a new story. */
enum class CameraTarget { CHAT, STATUS }
