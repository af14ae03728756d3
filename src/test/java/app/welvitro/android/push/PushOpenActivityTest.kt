/*
 * Launches PushOpenActivity with the extras a notification tap carries and checks where it leads.
 * For the active slot, it records the conversation as active in the welvitro prefs and forwards to
 * MainActivity with the push type before finishing. For another slot, it makes that slot active,
 * clears its unread count and records the conversation in that slot's own prefs file.
 */
package app.welvitro.android.push

import app.chat2.AccountStore
import app.chat2.Slot
import app.chat2.State
import android.content.Context
import android.content.Intent
import app.welvitro.android.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushOpenActivityTest {
    @Test
    fun tapOpensTheConversationOnTheActiveSlot() {
        val app = RuntimeEnvironment.getApplication()
        val tap = Intent(app, PushOpenActivity::class.java)
            .putExtra("whyo.notification_id", 1234)
            .putExtra("whyo.conversation_id", "c42")
            .putExtra("whyo.push_type", "message")
            .putExtra("whyo.account_slot", 0)
        // Only create() is driven, so the prefs write, the MainActivity start and finish() must
        // all happen in onCreate.
        val activity = Robolectric.buildActivity(PushOpenActivity::class.java, tap).create().get()
        assertEquals("c42", app.getSharedPreferences("welvitro", Context.MODE_PRIVATE).getString("active_id", null))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals("message", started.getStringExtra("whyo.push_type"))
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun tapForAnotherSlotSwitchesToItWithTheConversation() {
        val app = RuntimeEnvironment.getApplication()
        // Slot 1 is built with a third argument of 3; after the tap its unread must read 0.
        AccountStore.saveAccounts(app, State(0, listOf(Slot(0), Slot(1, "", 3))))
        val tap = Intent(app, PushOpenActivity::class.java)
            .putExtra("whyo.conversation_id", "c9")
            .putExtra("whyo.push_type", "message")
            .putExtra("whyo.account_slot", 1)
        Robolectric.buildActivity(PushOpenActivity::class.java, tap).create()
        val accounts = AccountStore.loadAccounts(app)
        assertEquals(1, accounts.active)
        assertEquals(0, accounts.slots.first { it.slot == 1 }.unread)
        // Slot 1's conversation goes to welvitro@acct1, a file separate from the active slot's
        // welvitro prefs.
        assertEquals("c9", app.getSharedPreferences("welvitro@acct1", Context.MODE_PRIVATE).getString("active_id", null))
    }
}
