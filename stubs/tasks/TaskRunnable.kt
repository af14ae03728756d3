// Stand-in for Play Billing's internal task (a zz Runnable, not public) under the name tasks gives it: kind 13, which
// app.media2.BillingEventLogger posts when reconnecting failed, tells the client's connection listener that the
// service is disconnected.
package tasks

import app.media2.BillingEventLogger
import billing.BillingClientImpl

class TaskRunnable(@JvmField val owner: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        val client = (owner as BillingEventLogger).second as BillingClientImpl
        client.connectionListener?.onBillingServiceDisconnected()
    }
}
