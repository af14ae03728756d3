package a5

import a0.t_2
import ae.LockTheme
import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Build
import android.util.Log
import android.util.Size
import android.view.ViewParent
import androidx.camera.camera2.pipe.integration.compat.quirk.AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.AfRegionFlipHorizontallyQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.AspectRatioLegacyApi21Quirk
import androidx.camera.camera2.pipe.integration.compat.quirk.CamcorderProfileResolutionQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.CameraNoResponseWhenEnablingFlashQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.CaptureSessionStuckQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.CloseCaptureSessionOnVideoQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.FinalizeSessionOnCloseQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.FlashTooSlowQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.ImageCaptureFailWithAutoFlashQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.ImageCaptureFailedWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.ImageCaptureFlashNotFireQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.ImageCaptureWashedOutImageQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.ImageCaptureWithFlashUnderexposureQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.JpegCaptureDownsizingQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.JpegHalCorruptImageQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.PreviewDelayWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.PreviewOrientationIncorrectQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.PreviewStretchWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.TemporalNoiseQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.TextureViewIsClosedQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.UltraWideFlashCaptureUnderexposureQuirk
import androidx.camera.camera2.pipe.integration.compat.quirk.YuvImageOnePixelShiftQuirk
import androidx.lifecycle.d1_2
import androidx.lifecycle.r0_2
import app.welvitro.android.MainActivity
import app.coroutines.e1_2
import app.coroutines.m2_2
import app.coroutines.t0_2
import ce.m0_2
import com.google.firebase.messaging.b0_2
import e3.a0_2
import e3.z_2
import g.c0_2
import g.e0_2
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import k7.LifecycleHost
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import m3.e_2
import n0.b2_2
import n0.y1_2
import n0.z1_2
import app.call4.CallMediaManager
import u2.r1_2
import u2.u1_2
import app.chat2.AccountStore
import app.chat2.Slot
import app.chat2.State
import app.chat3.q2_2
import app.media2.ChatActionRunnable

/**
 * Kinds 1, 6, 8, 9, 11, 13 and 15 of the R8-merged [CameraTaskDispatcher], moved here whole: they name camera-pipe,
 * CameraX, Compose and savedstate internals under R8 names found nowhere (`m0_2`, `a0_2`, `z_2`, `k7`...),
 * and the call manager's private scope with an R8 suspend lambda `m2_2` whose body is found nowhere. They stay
 * pending while the other kinds run.
 *
 * Runs one of several unrelated tasks on taskArg, chosen by taskId. Each branch casts taskArg to
 * its own type, so a mismatched pair fails with ClassCastException. Any id not listed falls to the
 * last branch, which needs taskArg to be an Array<Any?>.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER", "NOTHING_TO_INLINE", "MemberVisibilityCanBePrivate")
class CameraTaskDispatcherRest(
    val taskArg: Any?,
    val taskId: Int
) : () -> Any? {

    override fun invoke(): Any? = when (taskId) {
        1 -> m0_2.d(taskArg as LockTheme, (taskArg as LockTheme).state)
        6 -> {
                val bundle = a8.a_2.k(*emptyArray())
                (taskArg as d3.k_2).b.b(bundle)
                // An empty bundle becomes null, so callers get null instead of a bundle with
                // nothing in it.
                if (!bundle.isEmpty()) bundle else null
            }
        8 -> c0_2(taskArg as e0_2)
        // Ordinals 0 to 4 map to the same Int. Any other ordinal throws, so adding an enum
        // constant needs a new case here.
        9 -> (taskArg as i0.a_2).a().ordinal.let {
                if (it == 0) { 0 }
                else if (it == 1) { 1 }
                else if (it == 2) { 2 }
                else if (it == 3) { 3 }
                else if (it == 4) { 4 }
                else throw androidx.fragment.app.a0_2()
            }
        11 -> (taskArg as o1.a_2).c.R(34)
        13 -> {
                val cameraInfo = (taskArg as s.a0_2).a
                val cameraId = cameraInfo.a.a
                z.b_2()
            }
        15 -> {
                val manager = taskArg as CallMediaManager
                manager.scope.launch(block = m2_2(manager, null, 7))
                Unit
            }
        else -> throw IllegalArgumentException("CameraTaskDispatcher kind $taskId")
    }
}
