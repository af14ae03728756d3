/*
 * Receives Firebase Cloud Messaging pushes and turns them into per-account notifications. Each
 * message is first matched to an account slot by PushPolicy, using the registered slot sessions
 * and the send time. Unmatched messages are dropped, and messages for the active account are
 * skipped while the app is visible. A call push for another slot becomes a plain message
 * notification. A call push for the active slot checks or claims the shared call state under
 * CallHelpers.stateLock, then shows or cancels the incoming-call UI. Other pushes go through
 * notifyMessage, which keys each notification and its open intent by slot and conversation.
 */
package app.welvitro.android.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.welvitro.android.R
import app.call4.CallHelpers
import app.call4.CallStateCache
import app.call4.IncomingCallNotifier
import app.chat2.AccountStore
import app.chat2.messagePreview
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class WhyoMessagingService : FirebaseMessagingService() {
    public override fun attachBaseContext(base: Context) {
        // Every context call this service makes, including getString and each store it passes this
        // to, goes through the context returned by AccountStore.withActiveAccount.
        super.attachBaseContext(AccountStore.withActiveAccount(base))
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = HashMap(message.data)
        // The send time is read from the raw intent extras, where it may arrive as a Long or a
        // String; an unparsable String is logged and becomes 0, as does any other type or a
        // missing value.
        @Suppress("DEPRECATION")
        val sentTime = when (val raw = message.toIntent().extras?.get("google.sent_time")) {
            is Long -> raw
            is String -> raw.toLongOrNull() ?: 0L.also {
                Log.w("FirebaseMessaging", "Invalid sent time: $raw")
            }
            else -> 0L
        }
        // A null match means no registered slot accepts this message, so it is dropped without any
        // notification.
        val target = PushPolicy.matchSlot(
            PushRegistration.allSlotSessions(this),
            data,
            sentTime,
            System.currentTimeMillis()
        ) ?: return
        val activeSlot = AccountStore.getActiveSlot(this)
        val otherAccount = target.slot != activeSlot
        // Pushes for the active account are left to the app while it is on screen.
        if (!otherAccount && AppVisibility.isVisible()) return
        ensureChannels()
        // A missing or blank type counts as an ordinary message.
        val type = data["type"].orEmpty().ifBlank { "message" }
        val conversationId = data["conversation_id"].orEmpty()
        val callId = data["call_id"].orEmpty()
        val media = data["media"].orEmpty()
        val notification = message.notification
        val title = notification?.title.orEmpty()
        val body = notification?.body.orEmpty()

        if (type == "call") {
            val callerName = data["caller_name"].orEmpty().ifBlank { data["title"].orEmpty().ifBlank { getString(R.string.app_name) } }
            // For a non-active slot the call is only announced as a message notification, prefixed
            // with the slot label or a numbered fallback (slot 0 shows as 1), and that slot's
            // unread count rises; no call state is touched.
            if (otherAccount) {
                AccountStore.incrementUnread(this, target.slot)
                val account = target.label.ifBlank { "Hesap ${target.slot + 1}" }
                val textBody = if (media == "video") "Gelen görüntülü arama" else "Gelen sesli arama"
                notifyMessage(conversationId, "$account · $callerName", textBody, target.slot)
            } else {
                // Another call is already in progress or this is not the pending incoming call.
                val busy = synchronized(CallHelpers.stateLock) {
                    // The check and the claim happen together under the lock, and busy means a
                    // call key is already pending and this push is not that same incoming call.
                    // For example, with pending key A in state incoming, another push for A is not
                    // busy and is shown again, while a push for B, or one with a blank id, is
                    // busy.
                    val isBusy = CallHelpers.pendingCallKey != null &&
                        (CallHelpers.callState != "incoming" || callId.isBlank() || callId != CallHelpers.pendingCallKey)
                    // Only a non-blank id claims the call state; a blank id with nothing pending
                    // still shows the call without recording it.
                    if (!isBusy && callId.isNotBlank()) {
                        CallHelpers.pendingCallKey = callId
                        CallHelpers.callState = "incoming"
                    }
                    isBusy
                }
                if (busy) {
                    // A busy push cancels the incoming-call notification for this push's own call
                    // and conversation ids and leaves the current call alone.
                    IncomingCallNotifier.cancelIncomingCall(this, callId, conversationId)
                } else {
                    val previous = CallStateCache.cachedConfig
                    // The config is stored before showIncomingCall runs, so the cache already
                    // holds this call's details at that point.
                    CallStateCache.cachedConfig = JSONObject()
                        .put("call_id", callId)
                        .put("conversation_id", conversationId)
                        .put("caller_name", callerName)
                        .put("media", if (media == "video") "video" else "audio")
                        .put("sdp", "")
                    IncomingCallNotifier.showIncomingCall(this, callId, conversationId, callerName, media, true)
                }
            }
            return
        }

        // The title prefers the data payload, then the notification title, then the app name; for
        // another slot it gets the same label prefix as calls.
        var resolvedTitle = data["title"].orEmpty().ifBlank { title.ifBlank { getString(R.string.app_name) } }
        if (otherAccount) {
            AccountStore.incrementUnread(this, target.slot)
            resolvedTitle = "${target.label.ifBlank { "Hesap ${target.slot + 1}" }} · $resolvedTitle"
        }
        val rawBody = data["body"].orEmpty().ifBlank { body.ifBlank { getString(R.string.push_new_message) } }
        // If the preview comes back blank, the generic new-message text is used instead.
        val resolvedBody = messagePreview(4, "text", rawBody, false).ifBlank { getString(R.string.push_new_message) }
        notifyMessage(conversationId, resolvedTitle, resolvedBody, target.slot)
    }

    override fun onNewToken(token: String) {
        // Token refreshes are handed to PushRegistration with the application context, not the
        // service.
        PushRegistration.onRegistered(applicationContext, token)
    }

    /**
     * Below API 33 posting needs no runtime permission; from 33 on, POST_NOTIFICATIONS must be
     * granted.
     */
    private fun canNotify(): Boolean = Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    /**
     * This runs on every handled push, and creating a channel whose id already exists keeps the
     * user's changes to it.
     */
    private fun ensureChannels() {
        val manager = getSystemService(NotificationManager::class.java)!!
        val messageChannel = NotificationChannel(MESSAGE_CHANNEL, getString(R.string.push_message_channel), NotificationManager.IMPORTANCE_HIGH).apply {
            description = getString(R.string.push_new_message)
            enableVibration(true)
        }
        manager.createNotificationChannel(messageChannel)
        IncomingCallNotifier.createNotificationChannel(this)
    }

    private fun notifyMessage(conversationId: String, title: String, body: String, accountSlot: Int) {
        if (!canNotify()) return
        // There is one id per slot and conversation, so a newer message in the same conversation
        // replaces the earlier notification instead of stacking.
        val id = stableId("acct:$accountSlot:message:$conversationId")
        val intent = openIntent(id, conversationId, "message", accountSlot)
        val notification = NotificationCompat.Builder(this, MESSAGE_CHANNEL)
            .setSmallIcon(R.drawable.ic_vec_chat)
            .setColor(getColor(R.color.whyo_green))
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setGroup(MESSAGE_GROUP)
            .setContentIntent(intent)
            .setAutoCancel(true)
            .build()
        try {
            NotificationManagerCompat.from(this).notify(id, notification)
        } catch (e: SecurityException) {
            // Notification permission can be revoked at any time; the message is then dropped.
        }
    }

    private fun openIntent(id: Int, conversationId: String, pushType: String, accountSlot: Int): PendingIntent {
        val intent = Intent(this, PushOpenActivity::class.java)
            .putExtra("whyo.notification_id", id)
            .putExtra("whyo.conversation_id", conversationId)
            .putExtra("whyo.push_type", pushType)
            .putExtra("whyo.account_slot", accountSlot)
        // The id doubles as the request code, so each conversation keeps its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(this, id, intent, flags)
    }

    /**
     * Hash magnitudes below 1000 are raised to 1000: a hash of -42 gives 42 and then 1000, so
     * distinct keys can share that id.
     */
    private fun stableId(key: String): Int = kotlin.math.abs(key.hashCode()).coerceAtLeast(1000)

    companion object {
        // A new id here would create a separate channel, and settings the user made on the old one
        // would not carry over.
        private const val MESSAGE_CHANNEL = "whyo.messages.v1"
        private const val MESSAGE_GROUP = "whyo.messages"
    }
}
