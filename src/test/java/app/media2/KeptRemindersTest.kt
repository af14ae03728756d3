package app.media2

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.os.Looper
import app.chat2.JsonMappers
import app.chat2.MessageReminder
import app.chat2.SessionPrefs
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import java.time.Duration
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Message reminders kept on the phone, in the app as Android starts it: the home's due row and the chat's bar. */
@RunWith(RobolectricTestRunner::class)
class KeptRemindersTest {
    private lateinit var backend: TestBackend
    private lateinit var app: Application

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        forgetViewModelFactory()
        backend = TestBackend()
        app = backend.app
    }

    @After
    fun tearDown() = backend.close()

    private lateinit var activity: android.app.Activity

    private fun shown(): List<String> = shownIn(activity)

    private fun tap(text: String): Unit = tapIn(activity, text)

    /**
     * Ayşe, signed in on this phone before, kept a reminder on the message of [peers]' chat due at [dueAt]
     * ("Hatırlat" keeps it with JsonMappers.saveReminders); she comes back to the app. Returns her user id.
     */
    private fun comeBackWithReminder(peers: List<String>, reminderPeer: String, dueAt: Long): String {
        val ayseId = backend.addUser("ayse")
        val earlier = backend.viewModel()
        val ayse = backend.signIn(earlier, "ayse")
        for (peer in peers) {
            backend.addUser(peer)
            val session = backend.login(peer)
            val conv = earlier.apiClient.openDirectConversation(session.sessionId, ayseId, false)
            earlier.apiClient.sendMessage(session.sessionId, conv.id, "$peer-1", "text", "Naber?", "", "")
            val message = earlier.apiClient.listMessages(session.sessionId, conv.id, null).single()
            if (peer == reminderPeer) {
                val reminder = MessageReminder("r-$peer", conv.id, message.id, peer, "Naber?", dueAt)
                JsonMappers.saveReminders(app, ayse.user.id, listOf(reminder))
            }
        }
        earlier.signalingClient?.pause()
        SessionPrefs.prefsCache["welvitro.lock"] = app.getSharedPreferences("reminders.lock", Context.MODE_PRIVATE)
        activity = backend.launch().get()
        // The kept session opens the home at start.
        await("sohbet listesi", { shown() }) { peers.all { it in shown() } }
        return ayse.user.id
    }

    @Test
    fun aKeptReminderComesBackAndShowsOnTheHomeWhenDue() {
        val dueAt = System.currentTimeMillis() + 10_000L
        val ayseId = comeBackWithReminder(listOf("bora"), "bora", dueAt)
        // A message reminder arms no scheduled-message notice.
        assertNull(shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
        assertFalse("⏰ Hatırlatıcı · bora" in shown())

        // Its time comes; the home's row shows it within the 30 s check, nothing else on the screen changing.
        Thread.sleep(maxOf(0L, dueAt - System.currentTimeMillis() + 100L))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        await("hatırlatıcı", { shown() }) { "⏰ Hatırlatıcı · bora" in shown() }
        tap("Kapat")
        await("kapandı") { "⏰ Hatırlatıcı · bora" !in shown() }
        assertEquals(0, JSONArray(app.getSharedPreferences("whyo.msg.reminders.v1", 0).getString("items_$ayseId", "[]")).length())
    }

    @Test
    fun theChatsReminderBarShowsOnlyThatChatsReminder() {
        comeBackWithReminder(listOf("bora", "cem"), "cem", System.currentTimeMillis() + 3_600_000L)
        tap("bora")
        await("sohbet", { shown() }) { "Naber?" in shown() }
        assertFalse(shown().any { it.startsWith("⏰ Hatırlatıcı") })
        tap("Geri")
        tap("cem")
        await("cem'in hatırlatıcısı", { shown() }) { shown().any { it.startsWith("⏰ Hatırlatıcı") } }
    }
}
