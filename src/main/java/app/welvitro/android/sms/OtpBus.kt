/*
 * Forwards codes to the single registered listener, always invoking it on the main thread.
 */
package app.welvitro.android.sms

import android.os.Handler
import android.os.Looper

object OtpBus {
    @Volatile var onCode: ((String) -> Unit)? = null
    private val main = Handler(Looper.getMainLooper())

    fun emit(code: String) {
        // The listener is read when the post runs, so a listener cleared before then drops the
        // code.
        main.post { onCode?.invoke(code) }
    }
}
