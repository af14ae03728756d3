package purchases

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import app.chat2.SubscriptionOffer
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The Plus subscription's purchases on Google Play. [fetchItems] connects and reads the account's
 * subscription purchases; purchases Play reports otherwise (a finished buy flow, a query answered through
 * app.camera.CallbackAdapter) go through [update] to [onPurchases].
 * Without a store (as here) the connection fails and nothing counts as paid.
 */
class CaptchaClient(context: Context, private val onPurchases: (List<Purchase>) -> Unit) : PurchasesUpdatedListener {
    private val client = BillingClient.newBuilder(context).setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()

    suspend fun fetchItems(): List<Purchase> {
        connect()
        return suspendCancellableCoroutine { cont ->
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
            client.queryPurchasesAsync(params) { result, purchases ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) cont.resume(purchases)
                else cont.resumeWithException(IllegalStateException("Satın almalar okunamadı (" + result.responseCode + ")"))
            }
        }
    }

    /** Play's offer for the subscription [productId] (its first base plan or offer), which the buy flow needs. */
    suspend fun fetchOffer(productId: String): SubscriptionOffer {
        connect()
        val details = suspendCancellableCoroutine<ProductDetails?> { cont ->
            val product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build()
            client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { result, list ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) cont.resume(list.firstOrNull())
                else cont.resumeWithException(IllegalStateException("Abonelik bilgisi okunamadı (" + result.responseCode + ")"))
            }
        }
        val offer = details?.subscriptionOfferDetails?.firstOrNull() ?: throw IllegalStateException("Plus aboneliği Google Play'de bulunamadı")
        return SubscriptionOffer(details, offer.offerToken)
    }

    private suspend fun connect() {
        // Play may never answer the bind; the wait is bounded so the caller's empty list follows.
        withTimeout(10_000L) {
            if (!client.isReady) suspendCancellableCoroutine { cont ->
                client.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        if (!cont.isActive) return
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) cont.resume(Unit)
                        else cont.resumeWithException(IllegalStateException("Google Play faturalandırma kullanılamıyor (" + result.responseCode + ")"))
                    }

                    override fun onBillingServiceDisconnected() {
                        if (cont.isActive) cont.resumeWithException(IllegalStateException("Google Play bağlantısı kesildi"))
                    }
                })
            }
        }
    }

    /** Only an OK answer with a list carries purchases. */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) update(purchases, false)
    }

    /** Purchases Play reported, from a query ([fromQuery], app.camera.CallbackAdapter's answer) or a finished buy flow. */
    fun update(purchases: List<*>, fromQuery: Boolean) = onPurchases(purchases.filterIsInstance<Purchase>())

    /** Opens Play's buy flow for [params] over [activity]; Play answers through [onPurchasesUpdated]. */
    fun launchFlow(activity: android.app.Activity, params: com.android.billingclient.api.BillingFlowParams): BillingResult =
        client.launchBillingFlow(activity, params)

    fun close() = client.endConnection()
}
