package app.logging

import android.util.Log

/** Logs a throwable that was caught and not rethrown. */
fun logThrowable(t: Throwable) {
    Log.w("Whyo", t)
}
