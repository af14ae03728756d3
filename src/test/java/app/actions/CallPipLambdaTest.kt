/*
 * Checks MainActivity's picture-in-picture wiring through CallPipLambda. Marking the view model's
 * call active and invoking the lambda with true arms both callPip flags. Ending the call and
 * invoking it with false clears them without finishing the activity. A second test grants the
 * picture-in-picture feature, arms it the same way and fires user-leaving, after which the
 * activity must be in picture-in-picture mode.
 */
package app.actions

import android.content.pm.PackageManager
import android.os.Looper
import app.welvitro.android.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallPipLambdaTest {
    @Test
    fun activeCallArmsPictureInPictureAndEndingItDisarms() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = activity.viewModel
        // Both the call id and the "active" direction are set before the lambda runs.
        vm.activeCallId = "c1"
        vm.setCallDirection("active")
        CallPipLambda(true, 0, activity).invoke()
        assertTrue(activity.callPip.autoEnterEnabled)
        assertTrue(activity.callPip.pendingEnter)

        vm.endCall(false)
        CallPipLambda(false, 0, activity).invoke()
        assertFalse(activity.callPip.autoEnterEnabled)
        assertFalse(activity.callPip.pendingEnter)
        // Disarming must leave the activity running.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun leavingTheAppDuringACallEntersPictureInPicture() {
        // The feature is granted on the shadow package manager, so the device reports
        // picture-in-picture support.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.viewModel.activeCallId = "c1"
        activity.viewModel.setCallDirection("active")
        CallPipLambda(true, 0, activity).invoke()

        controller.userLeaving()
        // Drains the main looper so that work queued by userLeaving runs before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isInPictureInPictureMode)
    }
}
