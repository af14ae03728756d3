// Stand-in for Play Billing internals (com.google.android.gms.internal.play_billing, zz names) under the R8 names
// that app.media2.BillingEventLogger gives them: its log helper, the completer a reconnection ends, and the task
// that tells the client's listener how the reconnection went.
package com.google.android.gms.internal.play_billing

import android.util.Log
import app.media2.BillingEventLogger
import billing.BillingClientImpl
import com.android.billingclient.api.BillingResult
import java.util.concurrent.CompletableFuture

/** The library's logger (zzb): g logs verbose, i a warning with its cause. */
object s_2 {
    @JvmStatic
    fun g(tag: String, message: String) {
        if (Log.isLoggable(tag, Log.VERBOSE)) Log.v(tag, message)
    }

    @JvmStatic
    fun i(tag: String, message: String, error: Throwable?) {
        Log.w(tag, message, error)
    }
}

/** CallbackToFutureAdapter.Completer of a reconnection: a(result) ends its future with the result. */
class f4_2 {
    @JvmField
    val future = CompletableFuture<Any?>()

    fun a(result: Any?): Boolean = future.complete(result)
}

/** The task a reconnection posts; kind 11 tells the client's connection listener that setup finished with [arg]. */
class v0(@JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val arg: Any?) : Runnable {
    override fun run() {
        val client = (owner as BillingEventLogger).second as BillingClientImpl
        client.connectionListener?.onBillingSetupFinished(arg as BillingResult)
    }
}
