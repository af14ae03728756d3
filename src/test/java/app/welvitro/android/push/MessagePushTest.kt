/*
 * Checks how WhyoMessagingService handles message pushes when two account slots are signed in. A
 * push for the active slot posts nothing while AppVisibility reports the app on screen, and posts
 * on the messages channel once it does not. A push for the other slot is posted as well and raises
 * that slot's unread count in AccountStore. signIn seeds each slot's session under both cache keys
 * used here, and tearDown removes them so the static prefsCache keeps nothing from this test.
 */
package app.welvitro.android.push

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import app.chat2.AccountStore
import app.chat2.SessionPrefs
import app.chat2.Slot
import app.chat2.State
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A plain Application: the push arrives from the test (FCM's part).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagePushTest {
    private val app = RuntimeEnvironment.getApplication()

    // Activities that earlier tests in this JVM left resumed would count the app as on screen.
    @Before
    fun setUp() {
        while (AppVisibility.isVisible()) AppVisibility.onActivityPaused(Activity())
    }

    @After
    fun tearDown() {
        // Drops every session entry, whatever its slot suffix, and every slot: alias.
        SessionPrefs.prefsCache.keys.removeAll { it.startsWith("whyo.session.secure") || it.startsWith("slot:") }
    }

    private fun signIn(slot: Int, user: String, device: String) {
        // The store name carries the slot's account suffix, so each slot is cached under its own
        // key.
        val name = "whyo.session.secure" + AccountStore.accountSuffix(slot)
        val prefs = app.getSharedPreferences("test.$name", Context.MODE_PRIVATE)
        // Where the app keeps a slot's keystore-encrypted store, as the active one and as another slot.
        SessionPrefs.prefsCache[name] = prefs
        SessionPrefs.prefsCache["slot:$slot:$name"] = prefs
        // getEncryptedPrefs returns the cached prefs for this name, so the session JSON with
        // token, user id and device id is written into them.
        SessionPrefs.getEncryptedPrefs(app, name).edit().putString("session", JSONObject()
            .put("access_token", "tok$slot").put("user", JSONObject().put("id", user)).put("device", JSONObject().put("id", device))
            .toString()).commit()
    }

    /**
     * A message push for one recipient and device in conversation c1, stamped with the current
     * time as its sent time.
     */
    private fun push(user: String, device: String) = RemoteMessage(Bundle().apply {
        putString("type", "message")
        putString("recipient_id", user)
        putString("device_id", device)
        putString("conversation_id", "c1")
        putString("title", "Bora")
        putString("body", "Naber?")
        putLong("google.sent_time", System.currentTimeMillis())
    })

    @Test
    fun aMessagePushNotifiesTheActiveSlotOffScreenAndCountsForAnother() {
        signIn(0, "u0", "d0")
        signIn(1, "u1", "d1")
        // Slot 0 is active; slot 1 is a second signed-in account.
        AccountStore.saveAccounts(app, State(0, listOf(Slot(0), Slot(1))))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.setupService(WhyoMessagingService::class.java)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // On screen, the active slot's message is left to the app.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // Resuming marks the app visible, so the active slot's push posts nothing; pausing the
        // same activity afterwards puts the app off screen again.
        AppVisibility.onActivityResumed(activity)
        service.onMessageReceived(push("u0", "d0"))
        assertEquals(0, notifications.allNotifications.size)
        AppVisibility.onActivityPaused(activity)

        // Off screen, the same push now posts exactly one notification.
        service.onMessageReceived(push("u0", "d0"))
        val posted = notifications.allNotifications.single()
        assertEquals("whyo.messages.v1", posted.channelId)

        // Another slot's message raises its unread count and names the account.
        service.onMessageReceived(push("u1", "d1"))
        // The other slot's push adds a second notification even though slot 1 is not active, and
        // its stored unread count becomes 1.
        assertEquals(2, notifications.allNotifications.size)
        assertEquals(1, AccountStore.loadAccounts(app).slots.first { it.slot == 1 }.unread)
    }
}
