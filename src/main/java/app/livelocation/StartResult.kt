package app.livelocation

/** How a request to start the live-location service ended. */
enum class StartResult { STARTED, REQUEST_REJECTED, TIMED_OUT, FOREGROUND_REJECTED }
