package capture

/** How a camera capture ended: FAILED (nothing usable) or SAVED (the target file was written). */
enum class CaptureResult { FAILED, SAVED }
