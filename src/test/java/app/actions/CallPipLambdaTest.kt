package app.actions

import app.welvitro.android.MainActivity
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
        vm.activeCallId = "c1"
        vm.setCallDirection("active")
        CallPipLambda(true, 0, activity).invoke()
        assertTrue(activity.callPip.autoEnterEnabled)
        assertTrue(activity.callPip.pendingEnter)

        vm.endCall(false)
        CallPipLambda(false, 0, activity).invoke()
        assertFalse(activity.callPip.autoEnterEnabled)
        assertFalse(activity.callPip.pendingEnter)
        assertFalse(activity.isFinishing)
    }
}
