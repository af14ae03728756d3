package app.media2

/** What a camera permission result leads to, checked in this order. */
enum class PermissionOutcome { DENY_CAMERA, SHOW_ACTIVE_CALL, OPEN_SILENT, OPEN_WITH_AUDIO }
