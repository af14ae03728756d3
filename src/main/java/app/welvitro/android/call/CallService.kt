/*
 * Keeps a silent, ongoing call notification up as a foreground service while a voice or video call
 * runs. Other code toggles it through setCallServiceActive, which either stops the service or
 * starts it with in-call and video extras. onStartCommand reads those extras, makes sure the
 * channel exists, builds the notification and promotes the service with the microphone type, plus
 * the camera type for video.
 */
package app.welvitro.android.call

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import app.welvitro.android.MainActivity
import app.welvitro.android.R
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.chat2.AccountStore

class CallService : Service() {

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(AccountStore.withActiveAccount(base))
  }

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // A null intent, or one whose in_call extra is absent or false, stops only this start request;
    // the key here must match EXTRA_IN_CALL.
    if (intent == null || !intent.getBooleanExtra("in_call", false)) {
      stopSelf(startId)
      return START_NOT_STICKY
    }
    val video = intent.getBooleanExtra("video", false)
    val manager = getSystemService(NotificationManager::class.java)!!
    val channel =
        NotificationChannel(CALL_CHANNEL_ID, "Whyo aramaları", NotificationManager.IMPORTANCE_LOW)
    channel.setShowBadge(false)
    // Repeating this on every start does no harm, since creating a channel whose id already exists
    // keeps that channel and only refreshes fields such as its name.
    manager.createNotificationChannel(channel)

    val openIntent =
        Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    val pending =
        PendingIntent.getActivity(
            this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    val builder = NotificationCompat.Builder(this, CALL_CHANNEL_ID)
    builder.setSmallIcon(R.drawable.ic_vec_call)
    builder.setContentTitle("Whyo arama")
    builder.setContentText(if (video) "Görüntülü arama devam ediyor" else "Sesli arama devam ediyor")
    builder.setCategory(Notification.CATEGORY_CALL)
    builder.setContentIntent(pending)
    builder.setOngoing(true)
    builder.setSilent(true)
    builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
    val notification = builder.build()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // For video the value is MICROPHONE or CAMERA; for audio the second operand is 0, so only
      // MICROPHONE remains.
      val type =
          ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or
              if (video) ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA else 0
      try {
        ServiceCompat.startForeground(this, CALL_NOTIFICATION_ID, notification, type)
      } catch (_: SecurityException) {
        stopSelf(startId)
      }
    } else {
      startForeground(CALL_NOTIFICATION_ID, notification)
    }
    return START_NOT_STICKY
  }

  companion object {
    private const val CALL_CHANNEL_ID = "whyo.live"
    private const val CALL_NOTIFICATION_ID = 42

    @JvmStatic
    fun setCallServiceActive(ctx: Context, inCall: Boolean, video: Boolean) {
      // Stopping needs no extras, so the video flag is ignored in this branch.
      if (!inCall) {
        ctx.stopService(Intent(ctx, CallService::class.java))
        return
      }

      val intent = Intent(ctx, CallService::class.java)
        .putExtra(EXTRA_IN_CALL, true)
        .putExtra(EXTRA_VIDEO, video)
      // An IllegalStateException from the start is caught and dropped, so callers are not told
      // whether the service came up.
      try {
        ctx.startForegroundService(intent)
      } catch (e: IllegalStateException) {
      }
    }

    private const val EXTRA_IN_CALL = "in_call"
    private const val EXTRA_VIDEO = "video"
  }
}
