/*
 * Checks that hosting CallScreen ties the window to the call direction. With Ayşe signed in,
 * setting the direction to incoming must turn on FLAG_KEEP_SCREEN_ON and show-when-locked. Setting
 * it to idle must clear both.
 */
package app.actions

import android.os.Looper
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.frame
import app.compose.host.resetComposeMainDispatcher
import app.media2.ChatViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app shell sets the window up while a call shows (CallUiLambda kind 0) and undoes it afterwards. */
@RunWith(RobolectricTestRunner::class)
class CallWindowTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun aRingingCallKeepsTheScreenOnOverTheLockScreenUntilItEnds() {
        // Creates the account with the same password that signIn uses next.
        vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", "ayse").put("password", "sifre-ayse"))
        vm.signIn("ayse", "sifre-ayse")
        // Waits, stepping frames, until a current session exists, before the screen is hosted.
        await("oturum", { vm.errorMessage.value }, ::frame) { vm.currentSession() != null }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { CallScreen(vm) }
        // Lets the first composition settle before the direction changes.
        shadowOf(Looper.getMainLooper()).idle()
        // The infix `and` binds tighter than `!=`, so this reads as (flags and
        // FLAG_KEEP_SCREEN_ON) != 0.
        fun keptOn() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

        vm.setCallDirection("incoming")
        await("zil") { keptOn() }
        // showWhenLocked is read from the activity's shadow.
        assertEquals(true, shadowOf(activity).showWhenLocked)

        vm.setCallDirection("idle")
        await("arama bitti") { !keptOn() }
        assertEquals(false, shadowOf(activity).showWhenLocked)
    }
}
