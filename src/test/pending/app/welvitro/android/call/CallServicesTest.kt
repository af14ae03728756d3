package app.welvitro.android.call

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallServicesTest {
    @Test
    fun callServicePostsOngoingNotificationAndStopsWhenNotInCall() {
        val inCall = Intent().putExtra("in_call", true).putExtra("video", true)
        val controller = Robolectric.buildService(CallService::class.java, inCall).create().startCommand(0, 1)
        val shadow = shadowOf(controller.get())
        assertEquals(42, shadow.lastForegroundNotificationId)
        assertEquals("whyo.live", shadow.lastForegroundNotification.channelId)
        assertEquals("Görüntülü arama devam ediyor",
            shadow.lastForegroundNotification.extras.getCharSequence("android.text").toString())
        controller.withIntent(Intent()).startCommand(0, 2)
        assertTrue(shadow.isStoppedBySelf)
    }

    @Test
    fun screenShareServicePostsOngoingNotification() {
        val controller = Robolectric.buildService(ScreenShareService::class.java).create().startCommand(0, 1)
        val shadow = shadowOf(controller.get())
        assertEquals(43, shadow.lastForegroundNotificationId)
        assertEquals("whyo.screen", shadow.lastForegroundNotification.channelId)
    }
}
