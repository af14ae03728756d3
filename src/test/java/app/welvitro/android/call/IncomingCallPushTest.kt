/*
 * Drives an incoming-call push from arrival to answer under Robolectric. A call-type RemoteMessage
 * goes to WhyoMessagingService, which should claim the pending call in CallHelpers and post a
 * call-category notification whose content intent opens IncomingCallActivity. The test then
 * launches that activity from the same intent with the keyguard locked. It finds the caller's name
 * and the Answer control in the Compose semantics tree, clicks the control, and checks that
 * MainActivity starts with the accept flag and the call id. The account slot and session are
 * seeded first, with the same recipient u0 and device d0 that the push names.
 */
package app.welvitro.android.call

import app.compose.host.nodes
import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.call4.CallHelpers
import app.call4.IncomingCallNotifier
import app.chat2.AccountStore
import app.chat2.SessionPrefs
import app.chat2.Slot
import app.chat2.State
import app.welvitro.android.MainActivity
import app.welvitro.android.push.AppVisibility
import app.welvitro.android.push.WhyoMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class IncomingCallPushTest {
    private val app = RuntimeEnvironment.getApplication()

    // Activities that earlier tests in this JVM left resumed would count the app as on screen, and the push
    // would be left to it.
    @Before
    fun setUp() {
        // Repeats onActivityPaused with a throwaway Activity until isVisible() reports false, so
        // the service treats the app as off screen however many resumes earlier tests left behind.
        while (AppVisibility.isVisible()) AppVisibility.onActivityPaused(android.app.Activity())
    }

    /**
     * Resets the process-wide state this test leaves behind, so later tests in the JVM start idle:
     * the call notification, CallHelpers' pending key and call state (written under stateLock, the
     * lock that object exposes for them), and the cached session store entry.
     */
    @After
    fun tearDown() {
        IncomingCallNotifier.cancelIncomingCall(app, "", "")
        synchronized(CallHelpers.stateLock) {
            CallHelpers.pendingCallKey = null
            CallHelpers.callState = "idle"
        }
        SessionPrefs.prefsCache.remove("whyo.session.secure")
    }


    @Test
    fun callPushRingsAndAnswerOpensTheAppToAcceptIt() {
        // Slot 0 is signed in as u0 on device d0.
        SessionPrefs.prefsCache["whyo.session.secure"] = app.getSharedPreferences("test.session", Context.MODE_PRIVATE)
        // Slot 0 is both the active slot and the only slot, so the push can only be matched
        // against its session.
        AccountStore.saveAccounts(app, State(0, listOf(Slot(0))))
        // The secure store name is already mapped in prefsCache to plain SharedPreferences, so
        // this writes the auth-reply JSON into that file; commit() writes it synchronously, before
        // the push is handled.
        SessionPrefs.getEncryptedPrefs(app, "whyo.session.secure").edit().putString("session", JSONObject()
            .put("access_token", "tok0").put("user", JSONObject().put("id", "u0")).put("device", JSONObject().put("id", "d0"))
            .toString()).commit()
        // Posting must be permitted, because the single() assertion below needs exactly one
        // notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        val push = Bundle().apply {
            putString("type", "call")
            putString("recipient_id", "u0")
            putString("device_id", "d0")
            putString("conversation_id", "c7")
            putString("call_id", "call-7")
            putString("caller_name", "Ayşe")
            putString("media", "audio")
            // RemoteMessage reports google.sent_time as its sent time; setting it to the current
            // time makes the push current.
            putLong("google.sent_time", System.currentTimeMillis())
        }
        // onMessageReceived is called directly on the test thread, so the assertions that follow
        // rely on the claim and the post having happened by the time it returns.
        Robolectric.setupService(WhyoMessagingService::class.java).onMessageReceived(RemoteMessage(push))

        // It rings: the pending call is claimed and a call notification is up.
        assertEquals("call-7", IncomingCallNotifier.callId)
        assertEquals("incoming", CallHelpers.callState)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(Notification.CATEGORY_CALL, posted.category)
        // savedIntent is the Intent wrapped by the notification's PendingIntent; it is reused
        // below to open the call screen as a tap would.
        val screen = shadowOf(posted.contentIntent).savedIntent
        assertEquals(IncomingCallActivity::class.java.name, screen.component?.className)

        // The phone is locked, as when a call rings in a pocket.
        shadowOf(app.getSystemService(android.app.KeyguardManager::class.java)).setKeyguardLocked(true)
        val activity = Robolectric.buildActivity(IncomingCallActivity::class.java, screen).setup().get()
        // Idling the main looper lets Compose finish composing before the semantics tree is read.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = nodes(activity.window.decorView)
        // The Text property holds a list of annotated strings, so each entry's text is compared
        // with the caller_name value from the push.
        assertTrue(shown.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Ayşe" } == true })

        // Answer: the button around the "Answer" icon.
        var button = shown.first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Answer") == true }
        // The content description sits on the icon, not on the clickable element, so the loop
        // climbs to the first ancestor that has an OnClick action; parent!! fails the test if no
        // ancestor has one.
        while (button.config.getOrNull(SemanticsActions.OnClick) == null) button = button.parent!!
        // Invoking the semantics action runs the button's click handler directly, without touch
        // dispatch.
        button.config[SemanticsActions.OnClick].action!!.invoke()

        // nextStartedActivity takes the earliest activity start recorded on the application, and
        // that start must be MainActivity.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // The extra is read with false as the default, so true proves it was set.
        assertEquals(true, started.getBooleanExtra("whyo.accept_call", false))
        assertEquals("call-7", started.getStringExtra("whyo.call_id"))
        assertTrue(activity.isFinishing)
    }
}
