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
import com.android.billingclient.api.BillingFlowParams
import app.callbacks.RetryHandler
import app.chat2.Community
import app.chat2.CommunityGroup
import app.ui.callbacks.BoxPolicy as MediaMode
import app.chat2.SubscriptionOffer
import app.chat2.User
import app.common.ArgAction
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
            0 -> { val c = payload as Community; val a = extra as () -> Unit; owner.conversations.firstOrNull { it.id == c.announce_conversation_id }?.let { owner.openConversation(it); a() } ?: owner.showJoinPrompt(ArgAction(c, 13), OwnerCallback(owner, a, 0)) }
            // Unlike kind 0, an unknown group does nothing and the callback is not run.
            1 -> { val c = payload as CommunityGroup; val a = extra as () -> Unit; owner.conversations.firstOrNull { it.id == c.id }?.let { owner.openConversation(it); a() } }
            2 -> { val community = payload as Community; val communityMode = extra as androidx.compose.runtime.MutableState<CommunityAutoDownloadMode>; updateCommunityAutoDownload(owner, communityMode, community.id) }
            // The callback runs whether or not a session exists.
            3 -> { val u = payload as User; val a = extra as () -> Unit; val id = u.id; val rel = u.relation; owner.currentSession()?.let { owner.runForSession(it, UserRelationJob(rel, owner, it, id, null)) }; a() }
            // Walks up the ContextWrapper chain to find an Activity, and does nothing without one.
            // It also returns silently when no one is signed in or the user's id is blank; that id
            // goes into the flow params as the obfuscated account id. An empty plan offerToken
            // throws (the builders check the rest). A nonzero launch result code shows a message;
            // with no store (as here) the launch fails and nothing is bought.
            4 -> { val ctx = payload as Context?; val activity = generateSequence(ctx) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull(); val plan = extra as SubscriptionOffer; if (activity != null) { val sku = owner.currentSession()?.user ?: return; val token = sku.id.takeUnless { it.isBlank() } ?: return; val billing = owner.getCaptchaClient(); val r = plan.offerToken; if (TextUtils.isEmpty(r)) { throw IllegalArgumentException("offerToken can not be empty") }; val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(plan.productDetails).setOfferToken(r).build(); val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams)).setObfuscatedAccountId(token).build(); if (billing.launchFlow(activity, flowParams).responseCode != 0) { owner.showMessage("Google Play satın alma ekranı açılamadı") } } }
            // Advances to the next MediaMode and wraps around: with three entries, index 2 becomes
            // (2+1)%3 = 0. The new key is saved under "auto_dl_" plus the payload.
            5 -> { val kind = payload as String; val mode = extra as androidx.compose.runtime.MutableState<MediaMode>; mode.value = MediaMode.entries[(MediaMode.entries.indexOf(mode.value) + 1) % MediaMode.entries.size]; owner.prefs.edit().putString("auto_dl_$kind", mode.value.name).apply() }
            // ChatRun is launched in viewModelScope, so it is cancelled with the view model.
            6 -> { val requestKey = payload as Activity; val profile = extra as () -> Unit; val handler = RetryHandler(profile, 3); owner.currentSession()?.let { owner.viewModelScope.launch(block = ChatRun(requestKey, owner, handler, it, null, 9)) } }
            else -> { val query = payload as String; val onEmpty = extra as () -> Unit; owner.openLink(query, null, RetryHandler(onEmpty, 4)) }
        }
    }
}
