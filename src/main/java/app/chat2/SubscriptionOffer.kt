package app.chat2

import com.android.billingclient.api.ProductDetails

/** A Play subscription plan offered for purchase: the product and the offer's token for the buy flow. */
data class SubscriptionOffer(val productDetails: ProductDetails, val offerToken: String)
