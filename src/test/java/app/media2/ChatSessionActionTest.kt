/*
 * Checks that switching the view model to a session with ChatSessionAction kind 0 loads that
 * user's stored reminders. Reminders not yet due go into blockedUsers and past ones into
 * dueReminders. A later switch to another user shows none of them.
 */
package app.media2

import android.app.Application
import android.content.Context
import app.compose.host.TestBackend
import app.compose.host.resetComposeMainDispatcher
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Switching the view model to an account session (ChatSessionAction kind 0) on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatSessionActionTest {
    private lateinit var backend: TestBackend
    private val app = RuntimeEnvironment.getApplication() as Application

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun aSwitchedSessionBringsBackItsUsersRemindersButNotExpiredOnes() {
        val vm = backend.viewModel()
        backend.addUser("ayse")
        val session = backend.login("ayse")
        val now = System.currentTimeMillis()
        // Builds one stored reminder in chat c1, with message id "m-" plus its id, due at the
        // given millisecond time.
        fun reminder(id: String, dueAt: Long) = JSONObject().put("id", id).put("conversation_id", "c1").put("message_id", "m-$id").put("due_at", dueAt)
        // Stores the reminders under a key that ends in the session user's id. "later" is due in
        // one hour (3_600_000 ms) and "past" was due one second ago.
        app.getSharedPreferences("whyo.msg.reminders.v1", Context.MODE_PRIVATE).edit()
            .putString("items_" + session.user.id, JSONArray().put(reminder("later", now + 3_600_000L)).put(reminder("past", now - 1_000L)).toString())
            .apply()
        ChatSessionAction(vm, session, 0).invoke()
        assertEquals(session.user.id, vm.currentSession()?.user?.id)
        assertEquals(listOf("later"), vm.blockedUsers.map { it.id })
        // The stored JSON has no title field; the test expects "Sohbet" in its place.
        assertEquals("Sohbet", vm.blockedUsers[0].title)
        assertEquals(listOf("past"), vm.dueReminders.map { it.id })
        // Another user's session on the same phone keeps none of Ayşe's reminders, due or not.
        backend.addUser("bora")
        ChatSessionAction(vm, backend.login("bora"), 0).invoke()
        assertEquals(emptyList<String>(), (vm.blockedUsers + vm.dueReminders).map { it.id })
        // Cancels the view model's poll job, if one is running, so it does not outlive the test.
        vm.pollJob?.cancel()
    }
}
