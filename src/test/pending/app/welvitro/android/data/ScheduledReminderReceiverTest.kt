package app.welvitro.android.data

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScheduledReminderReceiverTest {
    @Test
    fun bootRearmsAndAlarmPostsReminder() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("whyo.scheduled.reminder", Context.MODE_PRIVATE).edit().putLong("at", 5_000L).commit()
        ScheduledReminderReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Boot clears alarms; the stored time is armed again.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()
        assertEquals(5_000L, alarm?.triggerAtTime)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ScheduledReminderReceiver().onReceive(app, Intent("whyo.scheduled.reminder"))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(7301)
        assertEquals("whyo.scheduled.v1", posted.channelId)
        assertEquals("Zamanlanmış mesajın hazır", posted.extras.getCharSequence("android.title").toString())
    }
}
