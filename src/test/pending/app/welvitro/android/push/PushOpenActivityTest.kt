package app.welvitro.android.push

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
        val activity = Robolectric.buildActivity(PushOpenActivity::class.java, tap).create().get()
        assertEquals("c42", app.getSharedPreferences("welvitro", Context.MODE_PRIVATE).getString("active_id", null))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals("message", started.getStringExtra("whyo.push_type"))
        assertEquals(true, activity.isFinishing)
    }
}
