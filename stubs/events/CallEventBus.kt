// Stand-in for Play Billing's log transport holder (an internal zz class, not public) under the name events gives it
// in app.media2.BillingEventLogger: the datatransport transport its messages go to, or disabled when setting that
// transport up failed.
package events

import android.util.Log
import com.google.android.gms.internal.play_billing.t3_2
import transport.Transport

class CallEventBus {
    @JvmField
    var transport: Transport? = null
    @JvmField
    var disabled = false

    fun log(message: t3_2) {
        if (disabled) {
            Log.w("BillingLogger", "Skipping logging since initialization failed.")
            return
        }
        try {
            transport?.send(message)
        } catch (th: Throwable) {
            Log.w("BillingLogger", "logging failed.", th)
        }
    }
}
