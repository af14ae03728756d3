// Stand-in for Play Billing's client internals (com.android.billingclient.api, zz names and BillingClientImpl's
// private fields) under the names billing gives them in app.media2.BillingEventLogger: the client's listener and UI
// handler, the reconnection listener, the logger interface, the reconnection's failed result and the transformer
// that turns a log message into the transport's bytes.
package billing

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.google.android.gms.internal.play_billing.LogMessage
import transport.Transformer

/** BillingClientImpl's connection state: the app's listener and the main-thread handler it is told on. */
class BillingClientImpl(@JvmField var connectionListener: BillingClientStateListener? = null) {
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())
}

/** Told how an attempt to reconnect to the billing service ended. */
interface ReconnectListener {
    fun onReconnectFinished(result: BillingResult)

    fun onReconnectFailed()
}

/** The library's BillingLogger; its logging members are on the implementation. */
interface BillingCallback

/** The library's fixed results (zzbc). */
object BillingResults {
    @JvmField
    val RECONNECT_FAILED: BillingResult = BillingResult.newBuilder()
        .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
        .setDebugMessage("Reconnection failed.")
        .build()
}

/** The transport's transformer: a log message to its bytes. */
class LogTransformer : Transformer {
    override fun apply(message: Any?): ByteArray = (message as LogMessage).toByteArray()
}
