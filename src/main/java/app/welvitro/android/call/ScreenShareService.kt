/*
 * Runs a foreground service that shows a silent, ongoing screen-sharing notification. Every start,
 * whatever its intent, recreates the channel, builds the notification and promotes the service,
 * using the media-projection type from Q onward.
 */
package app.welvitro.android.call

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import app.welvitro.android.R
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.chat2.AccountStore

class ScreenShareService : Service() {

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(AccountStore.withActiveAccount(base))
  }

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val manager = getSystemService(NotificationManager::class.java)!!
    val channel =
        NotificationChannel(
            CHANNEL_ID, "Ekran paylaşımı", NotificationManager.IMPORTANCE_LOW)
    channel.setShowBadge(false)
    manager.createNotificationChannel(channel)

    val builder = NotificationCompat.Builder(this, CHANNEL_ID)
    builder.setSmallIcon(R.drawable.ic_vec_video)
    builder.setContentTitle("Whyo ekran paylaşımı")
    builder.setContentText("Ekranın aramadaki herkese gösteriliyor")
    builder.setOngoing(true)
    builder.setSilent(true)
    builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
    val notification = builder.build()
    // The catch covers both branches: a SecurityException from either start stops this request
    // instead of crashing the service.
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
      } else {
        startForeground(NOTIFICATION_ID, notification)
      }
    } catch (_: SecurityException) {
      stopSelf(startId)
    }
    // Not sticky, so after the process is killed the system does not restart the service; callers
    // have to start it again.
    return START_NOT_STICKY
  }

  companion object {
    private const val CHANNEL_ID = "whyo.screen"
    private const val NOTIFICATION_ID = 43
  }
}
