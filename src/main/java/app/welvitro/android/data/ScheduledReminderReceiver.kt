package app.welvitro.android.data

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import app.welvitro.android.R
import app.welvitro.android.push.AppVisibility
import app.chat2.JsonMappers
import androidx.core.content.ContextCompat
import j5.l_2
import j5.m

class ScheduledReminderReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    // Boot clears alarms, so the stored time is scheduled again; 0 means none is stored. This path
    // never posts the notification.
    if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
      val prefs =
          context.getSharedPreferences(
              "whyo.scheduled.reminder", Context.MODE_PRIVATE)
      val at = prefs.getLong("at", 0L)
      if (at > 0) JsonMappers.scheduleReminderAlarm(context, at)
      return
    }
    // Nothing is posted while any activity is resumed.
    if (AppVisibility.isVisible()) return
    // From Android 13, posting needs the runtime POST_NOTIFICATIONS grant. Without it the receiver
    // returns silently.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED) {
      return
    }
    val manager = context.getSystemService(NotificationManager::class.java) ?: return
    manager.createNotificationChannel(
        NotificationChannel(
            "whyo.scheduled.v1",
            "Zamanlanmış mesajlar",
            NotificationManager.IMPORTANCE_DEFAULT))
    val launch =
        context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
    // 7301 is both the request code and the notification id. A later reminder replaces the earlier
    // one instead of stacking.
    val pending =
        PendingIntent.getActivity(
            context,
            7301,
            launch,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    val text =
        "Gizli sohbet mesajları uygulama açıkken şifrelenip gönderilir. Göndermek için dokun."
    val builder = m(context, "whyo.scheduled.v1")
    builder.x.icon = R.drawable.ic_whyo
    builder.e = m.b("Zamanlanmış mesajın hazır")
    builder.f = m.b(text)
    val style = l_2()
    style.b = m.b(text)
    builder.e(style)
    builder.g = pending
    builder.c(Notification.FLAG_AUTO_CANCEL, true)
    manager.notify(7301, builder.a())
  }
}
