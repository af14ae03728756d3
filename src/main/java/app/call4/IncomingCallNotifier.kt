/*
 * Tracks one ringing incoming call at a time: it plays a looping ringtone and vibration, posts a
 * full-screen call notification, and stops all of it on cancel or after 45 seconds. The shared
 * state lives in this object's fields and is changed under lock. Each change of call bumps
 * generation, so IncomingCallTimeoutToken values and timeout tasks made earlier stop matching.
 * showIncomingCall releases the lock for slow work and rechecks its token under the lock before
 * acting. cancelIncomingCall and the CallTask2 timeout clear the same fields, then stop the sound
 * and the notification outside the lock.
 */
package app.call4

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import app.welvitro.android.R
import app.welvitro.android.call.IncomingCallActivity
import app.actions.ApiCompat
import app.call4.CallHelpers.matchesToken
import app.call4.CallHelpers.trimOrFallback
import kotlin.math.abs
import support.NotificationBuilder
import support.NotificationManagerWrapper
import androidx.core.content.ContextCompat

object IncomingCallNotifier {
    /**
     * Guards callId, conversationId, notificationId, generation, timeoutTask and ringtone. The
     * timeout job in CallTask2 takes it too.
     */
    val lock = Any()
    /**
     * Main-thread handler that runs and removes the 45-second timeout tasks.
     */
    val handler = Handler(Looper.getMainLooper())

    @Volatile
    var ringtone: Ringtone? = null

    @Volatile
    var callId: String? = null

    @Volatile
    var conversationId: String? = null

    /**
     * Id of the notification posted for the current call, kept so the cancel and timeout paths can
     * remove it.
     */
    var notificationId: Int? = null
    /**
     * Bumped on every new call, cancel and timeout. A token built with an older value fails
     * matchesToken.
     */
    var generation = 0L
    /**
     * Pending timeout posted on handler. Null means no call is waiting, and claimPendingCall then
     * has nothing to claim.
     */
    var timeoutTask: CallTask2? = null

    fun showIncomingCall(
        context: Context,
        callId: String,
        conversationId: String,
        caller: String,
        media: String,
        showNotification: Boolean,
    ) {
        val key = trimOrFallback(callId, conversationId)
        // A blank key means neither id can be used, so nothing rings.
        if (key.isBlank()) return

        // Created before anything is posted, so the channel named in the notification exists.
        createNotificationChannel(context)
        val appContext = context.applicationContext
        var ringToken: IncomingCallTimeoutToken? = null
        var alreadyRinging = false
        var previousNotificationId: Int? = null
        var previousRingtone: Ringtone? = null
        synchronized(lock) {
            val currentKey = trimOrFallback(this.callId.orEmpty(), this.conversationId.orEmpty())
            // The same call is already ringing: its timeout and generation are kept and the sound
            // is not restarted, but the notification below is still posted.
            if (currentKey == key && ringtone?.isPlaying == true) {
                ringToken = IncomingCallTimeoutToken(key, generation)
                alreadyRinging = true
                return@synchronized
            }
            // A different call replaces the current one. The old ringtone and notification id are
            // handed out to be stopped outside the lock, and the old timeout is swapped for a new
            // one. If the key matches but the ringtone has stopped, none of this runs, and the
            // sound restarts under the existing timeout.
            if (currentKey != key) {
                previousNotificationId = notificationId
                previousRingtone = ringtone
                ringtone = null
                timeoutTask?.let(handler::removeCallbacks)
                generation += 1
                this.callId = callId
                this.conversationId = conversationId
                notificationId = notificationIdFor(callId, conversationId)
                val token = IncomingCallTimeoutToken(key, generation)
                // Stops the ringing when the call is not picked up within 45 seconds.
                CallTask2(1, appContext, token).also {
                    timeoutTask = it
                    handler.postDelayed(it, 45000L)
                }
            }
            ringToken = IncomingCallTimeoutToken(key, generation)
        }

        // Stopping the previous ringtone and cancelling its notification both happen outside the
        // lock.
        if (!alreadyRinging) {
            previousRingtone?.let { existing ->
                try {
                    existing.stop()
                } catch (e: Exception) {
                }
            }
            previousNotificationId?.let { existing ->
                val manager =
                    try {
                        NotificationManagerWrapper(appContext).manager
                    } catch (e: Exception) {
                        null
                    }
                if (manager != null) {
                    try {
                        manager.cancel(null as String?, existing)
                    } catch (e: Exception) {
                    }
                }
            }
            synchronized(lock) {
                val currentKey = trimOrFallback(this.callId.orEmpty(), this.conversationId.orEmpty())
                // A cancel or timeout between the two locked blocks bumps generation, and then
                // this call must not start ringing. The null token also stops the notification
                // step below.
                if (!matchesToken(ringToken, currentKey, generation)) {
                    ringToken = null
                    return@synchronized
                }

                this.callId = callId
                // A show for the same call may already have stored a ringtone. Stop it before a new
                // one takes its place, so only one ringtone is ever playing.
                this.ringtone?.let { existing ->
                    try {
                        existing.stop()
                    } catch (e: Exception) {
                    }
                }
                // getRingtone may return null; then only the vibration runs.
                RingtoneManager.getRingtone(
                    appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                )?.let { ringtone ->
                    if (Build.VERSION.SDK_INT >= 28) {
                        // Looping is turned on only on API 28 and up, through ApiCompat.
                        ApiCompat.enableLooping(ringtone)
                    }
                    ringtone.audioAttributes =
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                    this.ringtone = ringtone
                    try {
                        ringtone.play()
                    } catch (e: Exception) {
                    }
                }
                try {
                    // Timings alternate off and on in ms: 0 off, 700 on, 400 off, 700 on, 1200
                    // off, a 3000 ms cycle. Repeat index 0 loops it until the vibrator is
                    // cancelled.
                    val pattern = longArrayOf(0, 700, 400, 700, 1200)
                    getVibrator(appContext)?.vibrate(VibrationEffect.createWaveform(pattern, 0))
                } catch (e: Exception) {
                }
            }
        }

        val token = ringToken ?: return
        // With showNotification false, or POST_NOTIFICATIONS denied on API 33+, the call still
        // rings but no notification is posted.
        if (
            !showNotification ||
                (Build.VERSION.SDK_INT >= 33 &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED)
        ) {
            return
        }

        // For a new call this equals the stored notificationId, so the cancel paths find the same
        // notification. It also serves as the PendingIntent request code.
        val id = notificationIdFor(callId, conversationId)
        val activityIntent =
            Intent(appContext, IncomingCallActivity::class.java)
                .addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                .putExtra("whyo.call_id", callId)
                .putExtra("whyo.conversation_id", conversationId)
                .putExtra("whyo.caller", caller)
                .putExtra("whyo.media", media)
        // FLAG_UPDATE_CURRENT refreshes the extras when the same call is shown again.
        val contentIntent =
            PendingIntent.getActivity(
                appContext,
                id,
                activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        val body =
            if (media.equals("video")) {
                appContext.getString(R.string.push_incoming_video_call)
            } else {
                appContext.getString(R.string.push_incoming_audio_call)
            }
        val builder = NotificationBuilder(appContext, "whyo.calls.v3")
        builder.notification.icon = R.drawable.ic_vec_call
        builder.color = appContext.getColor(R.color.whyo_green)
        val title = if (caller.isBlank()) appContext.getString(R.string.app_name) else caller
        builder.contentTitle = NotificationBuilder.limitLength(title)
        builder.contentText = NotificationBuilder.limitLength(body)
        builder.category = Notification.CATEGORY_CALL
        builder.visibility = Notification.VISIBILITY_PUBLIC
        @Suppress("DEPRECATION")
        builder.priority = Notification.PRIORITY_MAX
        builder.contentIntent = contentIntent
        // Matches the 45-second timeout task.
        builder.timeoutAfter = 45000L
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true)
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, false)
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true)

        val manager =
            appContext.getSystemService(NotificationManager::class.java)
        // On API 34+ the full-screen intent is set only while the app may still use it; otherwise
        // the notification is posted without it.
        if (Build.VERSION.SDK_INT < 34 || manager?.canUseFullScreenIntent() == true) {
            builder.fullScreenIntent = contentIntent
            @Suppress("DEPRECATION")
            builder.setFlag(Notification.FLAG_HIGH_PRIORITY, true)
        }

        synchronized(lock) {
            val currentKey = trimOrFallback(this.callId.orEmpty(), this.conversationId.orEmpty())
            // Final recheck, so a call cancelled while its notification was being built is not
            // posted afterwards.
            if (!matchesToken(token, currentKey, generation)) {
                return
            }
            try {
                NotificationManagerWrapper(appContext).notify(id, builder.build())
            } catch (e: SecurityException) {
            }
        }
    }

    /**
     * Returns null unless the ids name the call now ringing and its timeout is still pending.
     * Otherwise it hands CallStateCache.register a token for the current generation together with
     * the dispatcher.
     */
    fun claimPendingCall(
        callId: String,
        conversationId: String,
        dispatcher: (String) -> Unit,
    ): CallTimeoutGate? {
        synchronized(lock) {
            val key = trimOrFallback(callId, conversationId)
            val currentKey = trimOrFallback(this.callId.orEmpty(), this.conversationId.orEmpty())
            if (key.isBlank() || key != currentKey || timeoutTask == null) return null
            return CallStateCache.register(IncomingCallTimeoutToken(currentKey, generation), dispatcher)
        }
    }

    fun cancelIncomingCall(context: Context, callId: String, conversationId: String) {
        val signalKey = trimOrFallback(callId, conversationId)
        var notificationId: Int? = null
        var ringtone: Ringtone? = null
        var ringingKey = ""
        synchronized(lock) {
            val currentKey = trimOrFallback(this.callId.orEmpty(), this.conversationId.orEmpty())
            // The ringing state is cleared when the signal names the current call, or when either
            // key is blank. A blank signal key therefore cancels whatever is ringing.
            if (
                signalKey.isBlank() ||
                    currentKey.isBlank() ||
                    signalKey == currentKey
            ) {
                // Uses the stored id when there is one. Otherwise it computes the id from the
                // signal's ids, unless the signal key is blank.
                notificationId =
                    this.notificationId
                        ?: signalKey.takeIf { it.isNotBlank() }?.let { notificationIdFor(callId, conversationId) }
                ringingKey = currentKey
                timeoutTask?.let(handler::removeCallbacks)
                timeoutTask = null
                generation += 1
                this.callId = null
                this.conversationId = null
                this.notificationId = null
                ringtone = this.ringtone
                this.ringtone = null
            } else {
                // Another call is ringing: leave it and only remove this call's notification.
                notificationId = notificationIdFor(callId, conversationId)
            }
        }
        ringtone?.let {
            try {
                it.stop()
            } catch (e: Exception) {
            }
        }
        try {
            // The vibration is cancelled only if a call was ringing. A cancel for a different call
            // leaves the vibration running.
            if (ringingKey.isNotBlank()) {
                getVibrator(context)?.cancel()
            }
        } catch (e: Exception) {
        }
        notificationId?.let { id ->
            try {
                NotificationManagerWrapper(context.applicationContext)
                    .manager.cancel(null as String?, id)
            } catch (e: Exception) {
            }
        }
        // Drops the cached config for the call that was ringing, or for the signalled call when
        // none was ringing.
        clearPendingCall(if (ringingKey.isNotBlank()) ringingKey else signalKey)
    }

    /**
     * Clears CallStateCache.cachedConfig only when its call_id and conversation_id give the same
     * key as callKey. A blank callKey does nothing.
     */
    fun clearPendingCall(callKey: String) {
        if (callKey.isBlank()) return
        CallStateCache.cachedConfig?.let { cached ->
            val key = trimOrFallback(cached.optString("call_id"), cached.optString("conversation_id"))
            if (key == callKey) CallStateCache.cachedConfig = null
        }
    }

    /**
     * The channel id matches the one used by NotificationBuilder in showIncomingCall. The channel
     * has no sound, since the ringtone is played directly, and bypasses Do Not Disturb at high
     * importance.
     */
    fun createNotificationChannel(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java)
        val channel =
            NotificationChannel(
                "whyo.calls.v3",
                context.getString(R.string.push_call_channel),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = context.getString(R.string.push_incoming_audio_call)
                enableVibration(true)
                enableLights(true)
                setSound(null, null)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                setBypassDnd(true)
            }
        manager?.createNotificationChannel(channel)
    }

    /**
     * API 31+ uses the default vibrator of VibratorManager; older versions use the deprecated
     * vibrator service.
     */
    fun getVibrator(context: Context): Vibrator? =
        if (Build.VERSION.SDK_INT >= 31) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }

    /**
     * Hashes "call:" plus callId, or plus conversationId when callId is blank, and returns the
     * absolute value, at least 1000. A hash of 42 gives 1000 and a hash of -5000 gives 5000.
     * Int.MIN_VALUE stays negative under abs, so it also gives 1000.
     */
    fun notificationIdFor(callId: String, conversationId: String): Int {
        val key = "call:${if (callId.isBlank()) conversationId else callId}"
        return abs(key.hashCode()).takeIf { it >= 1000 } ?: 1000
    }
}
