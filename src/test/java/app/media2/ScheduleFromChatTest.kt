/*
 * Schedules a message through the launched MainActivity. Ayşe signs in on an earlier view model,
 * which opens her direct chat with Bora and is then paused. The activity starts on the kept
 * session, opens Bora's chat, fills the draft and long-presses "Gönder". The test answers the
 * DatePickerDialog and then the TimePickerDialog that Robolectric's ShadowDialog reports. Last, it
 * checks the single scheduled entry in the backend's stub state and that the field was emptied.
 */
package app.media2

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.chat2.SessionPrefs
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Scheduling a message from the chat, in the app as Android starts it: a long press on "Gönder", a date, a time. */
@RunWith(RobolectricTestRunner::class)
class ScheduleFromChatTest {
    private lateinit var backend: TestBackend

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        forgetViewModelFactory()
        backend = TestBackend()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun aLongPressOnSendSchedulesTheDraftForThePickedDateAndTime() {
        backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.login("bora")
        val earlier = backend.viewModel()
        val ayse = backend.signIn(earlier, "ayse")
        // Ayşe's session id opens the chat with Bora's user id; false keeps it a plain chat.
        val convId = earlier.apiClient.openDirectConversation(ayse.sessionId, bora.user.id, false).id
        // signalingClient is nullable, so pause() runs only if the earlier view model has one.
        earlier.signalingClient?.pause()
        SessionPrefs.prefsCache["welvitro.lock"] = backend.app.getSharedPreferences("schedule.lock", Context.MODE_PRIVATE)
        val activity = backend.launch().get()
        // The kept session opens the home at start.
        tapIn(activity, "bora")

        await("mesaj alanı") { activityNodes(activity).any { SemanticsActions.SetText in it.config } }
        // The first node offering SetText is taken as the message field, and the draft "Günaydın"
        // is set through that action.
        activityNodes(activity).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Günaydın"))
        await("Gönder", { shownIn(activity) }) { "Gönder" in shownIn(activity) }
        // The !! on OnLongClick makes the test fail if "Gönder" has no long-press action.
        activityNodes(activity).first { "Gönder" in label(it) }.config[SemanticsActions.OnLongClick].action!!.invoke()

        // Tomorrow, then 09:30.
        val at = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        await("tarih") { ShadowDialog.getLatestDialog() is DatePickerDialog }
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar.MONTH is 0-based, as updateDate expects, so it passes straight through.
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
        // Confirming the date leads the app to show the time dialog, which the next await waits
        // for.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("saat") { ShadowDialog.getLatestDialog() is TimePickerDialog }
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        // The same 9:30 as at, so send_at below must equal at as an instant.
        time.updateTime(9, 30)
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The server keeps it for that time (and posts it then); the field empties.
        await("zamanlandı") { synchronized(backend.stub.state) { backend.stub.state.scheduled.isNotEmpty() } }
        // single() also fails if more than one message was scheduled.
        val kept = synchronized(backend.stub.state) { backend.stub.state.scheduled.single() }
        // send_at is compared with Instant.toString(), an ISO-8601 time in UTC ending in Z.
        assertEquals(listOf(convId, "Günaydın", at.toInstant().toString()), listOf(kept.getString("conversation_id"), kept.getString("body"), kept.getString("send_at")))
        await("alan boş", { shownIn(activity) }) { "Günaydın" !in shownIn(activity) }
    }
}
