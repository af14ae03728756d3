/*
 * Schedules a message in a secret chat without any screen. ScheduleTimeSetListener is built with
 * the picked date and called as a TimePicker would call it. The test then checks the status line,
 * the message kept on the phone, and the AlarmManager alarm set for that moment. It fires the
 * alarm's intent into ScheduledReminderReceiver and reads the posted notification's title.
 */
package app.media2

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.widget.TimePicker
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import app.compose.host.TestBackend
import app.compose.host.resetComposeMainDispatcher
import app.welvitro.android.data.ScheduledReminderReceiver
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A message scheduled in a secret chat waits on the phone, and the scheduled-message notice is armed for it. */
@RunWith(RobolectricTestRunner::class)
class ScheduledSecretReminderTest {
    private lateinit var backend: TestBackend

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun aScheduledSecretMessageArmsTheNoticeThatPostsWhenItFires() {
        val vm = backend.viewModel()
        val ayse = backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.login("bora")
        // true opens a secret chat, opened with Bora's session and Ayşe's id.
        val secret = vm.apiClient.openDirectConversation(bora.sessionId, ayse, true)
        backend.signIn(vm, "ayse")

        // The time picker's answer (DateTimePickerListener hands the date on): tomorrow at 09:30.
        val at = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        val draft = mutableStateOf(TextFieldValue("Günaydın"))
        // Built as the date picker would leave it: year, 0-based month and day from at. The hour
        // and minute come through onTimeSet.
        ScheduleTimeSetListener(vm, secret, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), draft, mutableStateOf(true))
            .onTimeSet(TimePicker(backend.app), 9, 30)
        assertEquals("Mesaj zamanlandı", vm.statusMessage.value)
        // folderList holds the messages waiting on the phone; its only body must be the draft.
        assertEquals(listOf("Günaydın"), vm.folderList.value.map { it.body })

        // peekNextScheduledAlarm returns null when no alarm was set, and !! then fails the test.
        val alarm = shadowOf(backend.app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(at.timeInMillis, alarm.triggerAtTime)
        // The alarm fires (the app is not on screen): the receiver Android names posts the notice.
        shadowOf(backend.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // savedIntent is the intent inside the alarm's PendingIntent. It is delivered by hand
        // instead of waiting for the alarm.
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(ScheduledReminderReceiver::class.java.name, fired.component!!.className)
        ScheduledReminderReceiver().onReceive(backend.app, fired)
        // The notice is looked up by the id 7301. If none is posted there, reading extras fails.
        val notice = shadowOf(backend.app.getSystemService(NotificationManager::class.java)).getNotification(7301)
        assertEquals("Zamanlanmış mesajın hazır", notice.extras.getCharSequence("android.title").toString())
    }
}
