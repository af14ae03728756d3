/*
 * Runs one user-triggered action chosen by kind. The actions are opening a community or group
 * conversation, changing auto-download settings, updating a user relation, launching a Play
 * Billing purchase, cycling a media download mode, and starting a session job or opening a link.
 * Branches cast payload and extra to the types they expect, so a mismatched pair throws
 * ClassCastException. Actions that need a session only run when currentSession returns one.
 */
package app.media2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.billing.BillingService
import app.billing.ProductParams
import app.callbacks.RetryHandler
import app.chat2.Community
import app.chat2.CommunityGroup
import app.chat2.MediaMode
import app.chat2.SubscriptionOffer
import app.chat2.User
import app.common.ArgAction
import pb.ServiceHelper
import app.jobs.ChatRun
import kotlinx.coroutines.launch

/**
 * A no-argument callable, so a UI callback can be built once and invoked later.
 */
class ActionRunner(val payload: Any?, val owner: ChatViewModel, val extra: Any?, val kind: Int) : () -> Unit {
    /**
     * Same as the primary constructor, with owner given first.
     */
    constructor(owner: ChatViewModel, payload: Any?, extra: Any?, kind: Int) : this(payload, owner, extra, kind)

    override fun invoke() {
        when (kind) {
            // If a conversation with the community's conversationId is already loaded, it is
            // opened and the callback runs at once. Otherwise the join prompt receives the
            // callback wrapped for later.
            0 -> { val c = payload as Community; val a = extra as () -> Unit; owner.conversations.firstOrNull { it.id == c.conversationId }?.let { owner.openConversation(it); a() } ?: owner.showJoinPrompt(ArgAction(c, 13), OwnerCallback(owner, a, 0)) }
            // Unlike kind 0, an unknown group does nothing and the callback is not run.
            1 -> { val c = payload as CommunityGroup; val a = extra as () -> Unit; owner.conversations.firstOrNull { it.id == c.id }?.let { owner.openConversation(it); a() } }
            2 -> { val community = payload as Community; val communityMode = extra as androidx.compose.runtime.MutableState<CommunityAutoDownloadMode>; updateCommunityAutoDownload(owner, communityMode, community.id) }
            // The callback runs whether or not a session exists.
            3 -> { val u = payload as User; val a = extra as () -> Unit; val id = u.id; val rel = u.relation; owner.currentSession()?.let { owner.runForSession(it, UserRelationJob(rel, owner, it, id, null)) }; a() }
            // Walks up the ContextWrapper chain to find an Activity, and does nothing without one.
            // It also returns silently when there is no billing profile or its accountId is blank;
            // that id goes into the flow params. An empty plan offerToken throws. A nonzero launch
            // result code shows a message.
            4 -> { val ctx = payload as Context?; val activity = generateSequence(ctx) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull(); val plan = extra as SubscriptionOffer; if (activity != null) { val sku = owner.billingProfile.value ?: return; val token = sku.accountId.takeUnless { it.isBlank() } ?: return; val billing = owner.billingManager(); val pb = ProductBuilder(5); val details = plan.productDetails; pb.productDetails = details; if (details.offerDetails() != null) { val t = details.offerDetails()!!.offerToken; if (t != null) { pb.offerToken = t } }; val r = plan.offerToken; if (TextUtils.isEmpty(r)) { throw IllegalArgumentException("offerToken can not be empty") }; pb.offerToken = r; if (pb.productDetails == null) { throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.") }; val productParams = ArrayList<ProductParams?>(listOf<ProductParams>(ProductParams(pb))); if (productParams.isEmpty()) { throw IllegalArgumentException("Details of the products must be provided.") }; run { val iterator = productParams.iterator(); while (iterator.hasNext()) { if (iterator.next() == null) { throw IllegalArgumentException("ProductDetailsParams cannot be null.") } } }; val flowParams = com.google.android.gms.internal.firebase_auth_api.k1_2(); flowParams.a = !productParams[0]!!.productDetails.json.optString("packageName").isEmpty(); flowParams.b = token; flowParams.e = ArrayList<Any?>(); if ((!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)) && !TextUtils.isEmpty(null)) { throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.") }; flowParams.c = ServiceHelper(29); flowParams.d = com.google.android.gms.internal.play_billing.t_2.j(productParams); if ((billing.client as BillingService).launchFlow(activity, flowParams).code != 0) { owner.showMessage("Google Play satın alma ekranı açılamadı") } } }
            // Advances to the next MediaMode and wraps around: with three entries, index 2 becomes
            // (2+1)%3 = 0. The new key is saved under "auto_dl_" plus the payload.
            5 -> { val kind = payload as String; val mode = extra as androidx.compose.runtime.MutableState<MediaMode>; mode.value = MediaMode.entries[(MediaMode.entries.indexOf(mode.value) + 1) % MediaMode.entries.size]; owner.prefs.edit().putString("auto_dl_$kind", mode.value.key).apply() }
            // ChatRun is launched in viewModelScope, so it is cancelled with the view model.
            6 -> { val requestKey = payload as Activity; val profile = extra as () -> Unit; val handler = RetryHandler(profile, 3); owner.currentSession()?.let { owner.viewModelScope.launch(block = ChatRun(requestKey, owner, handler, it, null, 9)) } }
            else -> { val query = payload as String; val onEmpty = extra as () -> Unit; owner.openLink(query, null, RetryHandler(onEmpty, 4)) }
        }
    }
}
