/*
 * Bundles twenty-six separate jobs behind one object that can be passed wherever a () -> Any? is
 * expected, and picks the job from taskId when invoke runs. The two constructor values are the
 * only state and are never reassigned, so an instance takes the same branch on every call and
 * needs no setup before invoke. The jobs include draining change notifications from observed scope
 * maps, resuming a frame-clock awaiter, adding and switching to an account slot, launching a
 * capture coroutine and building the list of camera quirks that apply to the running device. Most
 * other branches are a cast followed by a single call whose result is returned as is.
 */
package a5

import android.app.Activity
import a0.t_2
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Build
import android.util.Log
import android.util.Size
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
import app.welvitro.android.MainActivity
import app.coroutines.t0_2
import com.google.firebase.messaging.b0_2
import java.util.concurrent.ExecutionException
import m3.e_2
import n0.b2_2
import n0.y1_2
import n0.z1_2
import m3.a
import m3.e
import android.view.ViewParent
import e3.a0_2
import e3.z_2
import k7.LifecycleHost
import k7.a
import androidx.lifecycle.d1_2
import androidx.lifecycle.r0_2
import app.chat3.q2_2
import app.coroutines.e1_2
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import u2.r1_2
import u2.u1_2
import app.chat2.AccountStore
import app.chat2.Slot
import app.chat2.State
import app.media2.ChatActionRunnable
import ae.LockTheme
import app.call4.CallMediaManager
import app.coroutines.CaptureCoroutine
import ce.m0_2
import g.c0_2
import g.e0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs one of several unrelated tasks on taskArg, chosen by taskId. Each branch casts taskArg to
 * its own type, so a mismatched pair fails with ClassCastException.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER", "NOTHING_TO_INLINE", "MemberVisibilityCanBePrivate")
class CameraTaskDispatcher(
    val taskArg: Any?,
    val taskId: Int
) : () -> Any? {

    /**
     * The result is the value of the when expression, and branches with no value of their own
     * yield Unit. Ids 0 through 25 each have a branch, and any other id, negative ones included,
     * falls to the else branch, which treats taskArg as Array<Any?>. The quirk branch for id 18
     * can also leave invoke early through its own return.
     */
    override fun invoke(): Any? { return when (taskId) {
        0 -> {
                val span = taskArg as c_2
                val sizeState = span.c
                // sizeState.value is read and cast to e_2 three times. span.a.b receives the
                // packed long only when it differs from the fixed constant and e_2.e rejects it;
                // every other case yields null.
                if ((sizeState.value as e_2).a != 9205357640488583168L && !e_2.e((sizeState.value as e_2).a)) {
                    span.a.b((sizeState.value as e_2).a)
                } else {
                    null
                }
            }
        2 -> r0_2.g(taskArg as d1_2)
        // The value read through get() is cast here, so a value of another type fails inside
        // invoke rather than at the caller.
        3 -> (taskArg as e1_2).d.get() as c1.c_2
        4 -> (taskArg as c0.i_2).invoke() as Executor
        5 -> {
                val holder = taskArg as d3.c_2
                // A null holder.d stops the call with IllegalArgumentException before holder.a.d
                // runs, and holder itself is passed as the first argument.
                holder.a.d(holder, holder.d
                    ?: throw IllegalArgumentException("Value should be initialized"))
            }
        7 -> {
                // Drains pending notifications for observer. Each pass walks every scope map while
                // holding the observer.g lock, then asks observer.b() whether another pass is
                // needed.
                val observer = taskArg as a0_2
                // Repeats until no further pending changes remain
                while (true) {
                    synchronized(observer.g) {
                        // observer.c marks a pass in progress. Because synchronized is reentrant,
                        // a nested invoke from inside onChanged on the same thread finds c set and
                        // skips the scan, leaving only the b() check below.
                        if (!observer.c) {
                            observer.c = true
                            try {
                                val scopeMaps = observer.f
                                val content = scopeMaps.a
                                val size = scopeMaps.c
                                // Only the first scopeMaps.c entries of scopeMaps.a are visited,
                                // even when the array is longer.
                                for (index in 0 until size) {
                                    val scopeMap = content[index] as z_2
                                    val invalidated = scopeMap.g
                                    val onChanged = scopeMap.a
                                    val elements = invalidated.b
                                    val metadata = invalidated.a
                                    // metadata holds one long per group of eight slots. Because
                                    // lastGroup is metadata.size - 2, an array shorter than two
                                    // longs leaves no group to scan, and the loop is skipped.
                                    val lastGroup = metadata.size - 2
                                    if (lastGroup >= 0) {
                                        var group = 0
                                        while (true) {
                                            var slot = metadata[group]
                                            // A group whose word equals the mask after this
                                            // combined test is passed over whole. Any other group
                                            // is read byte by byte.
                                            if ((((slot.inv() shl 7) and slot) and -9187201950435737472L) != -9187201950435737472L) {
                                                // For an earlier group, group - lastGroup is
                                                // negative, its inversion is non-negative and the
                                                // shift gives 0, so count is 8. At group ==
                                                // lastGroup the difference is 0, inv() is -1 and the
                                                // shift gives 1, so count is 7 and the final byte is
                                                // left unread.
                                                val count = 8 - ((group - lastGroup).inv() ushr 31)
                                                for (offset in 0 until count) {
                                                    // The low byte of slot belongs to the current
                                                    // offset, and a value below 128 marks a filled slot.
                                                    // Its element sits at group * 8 + offset, so group
                                                    // 2, offset 3 reads elements[19].
                                                    if ((slot and 255L) < 128) {
                                                        onChanged.invoke(elements[(group shl 3) + offset])
                                                    }
                                                    slot = slot shr 8
                                                }
                                                // Only the last group yields a count other than 8,
                                                // so this break ends the scan right after that
                                                // group.
                                                if (count != 8) {
                                                    break
                                                }
                                            }
                                            if (group == lastGroup) {
                                                break
                                            }
                                            group++
                                        }
                                    }
                                    // invalidated.b() runs once per scope map after its scan, even
                                    // when no element reached onChanged.
                                    invalidated.b()
                                }
                            } finally {
                                // Resetting c in finally keeps a throwing onChanged from leaving
                                // the flag set. A flag left set would make every later pass skip
                                // the scan.
                                observer.c = false
                            }
                        }
                    }
                    // The lock is released before observer.b() is called, and the whole pass
                    // repeats for as long as it returns true.
                    if (!observer.b()) {
                        break
                    }
                }
                Unit
            }
        10 -> {
                val host = taskArg as LifecycleHost
                // Hands host.lifecycle.a a new k7.b_2 built from host and 0.
                host.lifecycle.a(k7.b_2(host, 0))
                Unit
            }
        // Sets the view model active on each run, and nothing in this branch sets it back.
        12 -> {
                (taskArg as MainActivity).viewModel.setActive(true)
                Unit
            }
        // A null result from t0_2.c becomes IllegalStateException instead of being returned.
        14 -> ((taskArg as s.n0_2).a_3 as t0_2).c(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) as StreamConfigurationMap?
                ?: throw IllegalStateException("Required value was null.")
        // Returns taskArg unchanged apart from the cast, and a null or non-ViewParent taskArg
        // fails that cast.
        16 -> taskArg as ViewParent
        17 -> {
                var sizes: List<Size> = emptyList()
                (taskArg as CamcorderProfileResolutionQuirk).a.b(34)?.let {
                    sizes = zc.l_2.G(it)
                }
                if (f9.f_2.E(3, "CXCP")) {
                    sizes.toString()
                }
                sizes
            }
        18 -> {
                val cameraQuirks = taskArg as u.a_2
                val settingsHolder = z1_2.c
                // get() waits for the observable's value. Both checked failures are rethrown as
                // AssertionError carrying the original cause.
                val quirkSettings = try {
                    settingsHolder.a.a().get() as y1_2
                } catch (e: ExecutionException) {
                    throw AssertionError("Unexpected error in QuirkSettings StateObservable", e)
                } catch (e: InterruptedException) {
                    throw AssertionError("Unexpected error in QuirkSettings StateObservable", e)
                }
                val list = mutableListOf<Any>()
                val cameraInfoInternal = cameraQuirks.a
                // Every quirk check needs cameraInfoInternal. When it is null, no checks run and
                // the path after this block returns a b2_2 over an empty list.
                if (cameraInfoInternal != null) {
                    // Each quirk is added only when quirkSettings.a returns true for its class,
                    // given the device condition computed just before it. The list keeps the order
                    // of these checks.
                    if (quirkSettings.a(AeFpsRangeLegacyQuirk::class.java, t_2.c(cameraInfoInternal))) {
                        list.add(AeFpsRangeLegacyQuirk(cameraInfoInternal))
                    }
                    val isSamsungGlitchCamera = run l3@{ Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true) }.let {
                        // LENS_FACING 0 is the platform's front-facing value. The condition also
                        // needs a case-insensitive manufacturer or brand match and an SDK level
                        // below 33.
                        it && Build.VERSION.SDK_INT < 33 && (cameraInfoInternal as t0_2).c(CameraCharacteristics.LENS_FACING).let { lf -> lf != null && lf == 0 }
                    }
                    if (quirkSettings.a(AfRegionFlipHorizontallyQuirk::class.java, isSamsungGlitchCamera)) {
                        list.add(AfRegionFlipHorizontallyQuirk())
                    }
                    val isLegacyApi21 = t_2.c(cameraInfoInternal) && Build.VERSION.SDK_INT == 21
                    if (quirkSettings.a(AspectRatioLegacyApi21Quirk::class.java, isLegacyApi21)) {
                        list.add(AspectRatioLegacyApi21Quirk())
                    }
                    if (quirkSettings.a(CamcorderProfileResolutionQuirk::class.java, t_2.c(cameraInfoInternal))) {
                        list.add(CamcorderProfileResolutionQuirk(cameraQuirks.b))
                    }
                    // The model is compared in upper case here, so entries in
                    // CameraNoResponseWhenEnablingFlashQuirk.a only match if stored in upper case.
                    // LENS_FACING 1 is the platform's back-facing value.
                    val hasCameraNoResponse = CameraNoResponseWhenEnablingFlashQuirk.a.contains(Build.MODEL.uppercase()) &&
                        (cameraInfoInternal as t0_2).c(CameraCharacteristics.LENS_FACING).let { lf -> lf != null && lf == 1 }
                    if (quirkSettings.a(CameraNoResponseWhenEnablingFlashQuirk::class.java, hasCameraNoResponse)) {
                        list.add(CameraNoResponseWhenEnablingFlashQuirk())
                    }
                    // This check and TextureViewIsClosedQuirk pass a fixed false, and the next two
                    // pass a fixed true, so only quirkSettings.a decides them.
                    if (quirkSettings.a(CaptureSessionStuckQuirk::class.java, false)) {
                        list.add(CaptureSessionStuckQuirk())
                    }
                    if (quirkSettings.a(CloseCaptureSessionOnVideoQuirk::class.java, true)) {
                        list.add(CloseCaptureSessionOnVideoQuirk())
                    }
                    val isCstFailure = t_2.c(cameraInfoInternal)
                    if (quirkSettings.a(ConfigureSurfaceToSecondarySessionFailQuirk::class.java, isCstFailure)) {
                        list.add(ConfigureSurfaceToSecondarySessionFailQuirk())
                    }
                    if (quirkSettings.a(FinalizeSessionOnCloseQuirk::class.java, true)) {
                        list.add(FinalizeSessionOnCloseQuirk())
                    }
                    // Matching goes through ud.q_2.E0 on the upper-cased model rather than set
                    // membership. LENS_FACING is read again for each entry until one matches.
                    val hasFlashTooSlow = FlashTooSlowQuirk.a.any {
                        ud.q_2.E0(Build.MODEL.uppercase(), it, false) &&
                            (cameraInfoInternal as t0_2).c(CameraCharacteristics.LENS_FACING).let { f -> f != null && f == 1 }
                    }
                    if (quirkSettings.a(FlashTooSlowQuirk::class.java, hasFlashTooSlow)) {
                        list.add(FlashTooSlowQuirk())
                    }
                    // This list and several below are matched against the lower-cased model,
                    // unlike the upper-case checks above.
                    val hasImageCaptureFailAutoFlash = ImageCaptureFailWithAutoFlashQuirk.a.contains(Build.MODEL.lowercase()) &&
                        (cameraInfoInternal as t0_2).c(CameraCharacteristics.LENS_FACING).let { (it != null && it == 0) }
                    if (quirkSettings.a(ImageCaptureFailWithAutoFlashQuirk::class.java, hasImageCaptureFailAutoFlash)) {
                        list.add(ImageCaptureFailWithAutoFlashQuirk())
                    }
                    val hasImageCaptureFlashNotFire = run {
                        val isFrontCamera = ImageCaptureFlashNotFireQuirk.b.contains(Build.MODEL.lowercase()) &&
                            (cameraInfoInternal as t0_2).c(CameraCharacteristics.LENS_FACING).let { lf -> lf != null && lf == 0 }
                        val isAllModels = ImageCaptureFlashNotFireQuirk.a.contains(Build.MODEL.lowercase())
                        isFrontCamera || isAllModels
                    }
                    if (quirkSettings.a(ImageCaptureFlashNotFireQuirk::class.java, hasImageCaptureFlashNotFire)) {
                        list.add(ImageCaptureFlashNotFireQuirk())
                    }
                    val hasWashedOutImage = ImageCaptureWashedOutImageQuirk.a.contains(Build.MODEL.uppercase()) &&
                        (cameraInfoInternal as t0_2).c(CameraCharacteristics.LENS_FACING).let { lf -> lf != null && lf == 1 }
                    if (quirkSettings.a(ImageCaptureWashedOutImageQuirk::class.java, hasWashedOutImage)) {
                        list.add(ImageCaptureWashedOutImageQuirk())
                    }
                    val hasUnderexposure = ImageCaptureWithFlashUnderexposureQuirk.a.contains(Build.MODEL.lowercase()) &&
                        (cameraInfoInternal as t0_2).c(CameraCharacteristics.LENS_FACING).let { lf -> lf != null && lf == 1 }
                    if (quirkSettings.a(ImageCaptureWithFlashUnderexposureQuirk::class.java, hasUnderexposure)) {
                        list.add(ImageCaptureWithFlashUnderexposureQuirk())
                    }
                    // This condition uses Build.DEVICE rather than Build.MODEL.
                    val hasCorruptImage = JpegHalCorruptImageQuirk.a.contains(Build.DEVICE.lowercase())
                    if (quirkSettings.a(JpegHalCorruptImageQuirk::class.java, hasCorruptImage)) {
                        list.add(JpegHalCorruptImageQuirk())
                    }
                    // JpegCaptureDownsizingQuirk.a is added as is, so every result list holding
                    // this quirk shares that one instance.
                    val jpegDownsizing = JpegCaptureDownsizingQuirk.a
                    val hasJpegDownsizing = JpegCaptureDownsizingQuirk.b.contains(Build.MODEL.lowercase()) &&
                        (cameraInfoInternal as t0_2).c(CameraCharacteristics.LENS_FACING).let { lf -> lf != null && lf == 0 }
                    if (quirkSettings.a(JpegCaptureDownsizingQuirk::class.java, hasJpegDownsizing)) {
                        list.add(jpegDownsizing)
                    }
                    if (quirkSettings.a(PreviewOrientationIncorrectQuirk::class.java, t_2.c(cameraInfoInternal))) {
                        list.add(PreviewOrientationIncorrectQuirk())
                    }
                    if (quirkSettings.a(TextureViewIsClosedQuirk::class.java, false)) {
                        list.add(TextureViewIsClosedQuirk())
                    }
                    val hasTorchFlash = TorchFlashRequiredFor3aUpdateQuirk.a.any {
                        Build.MODEL.uppercase() == it && (cameraInfoInternal as t0_2).c(CameraCharacteristics.LENS_FACING).let { f -> f != null && f == 0 }
                    }
                    if (quirkSettings.a(TorchFlashRequiredFor3aUpdateQuirk::class.java, hasTorchFlash)) {
                        list.add(TorchFlashRequiredFor3aUpdateQuirk())
                    }
                    // True when manufacturer or brand, together with the model, match one of six
                    // listed pairs, all compared ignoring case.
                    val isYuvShiftDevice = run l6@{
                        (run l7@{
                            ((Build.MANUFACTURER.equals("Motorola", true) || Build.BRAND.equals("Motorola", true)) && "MotoG3".equals(Build.MODEL, true))
                                || ((Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) && "SM-G532F".equals(Build.MODEL, true))
                                || ((Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) && "SM-J700F".equals(Build.MODEL, true))
                                || ((Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) && "SM-A920F".equals(Build.MODEL, true))
                                || ((Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) && "SM-J415F".equals(Build.MODEL, true))
                                || ((Build.MANUFACTURER.equals("Xiaomi", true) || Build.BRAND.equals("Xiaomi", true)) && "Mi A1".equals(Build.MODEL, true))
                        })
                    }
                    if (quirkSettings.a(YuvImageOnePixelShiftQuirk::class.java, isYuvShiftDevice)) {
                        list.add(YuvImageOnePixelShiftQuirk())
                    }
                    val isYuvShiftFallback = run {
                        ((Build.MANUFACTURER.equals("Huawei", true) || Build.BRAND.equals("Huawei", true)) && "HUAWEI ALE-L04".equals(Build.MODEL, true))
                        || ((Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) && "sm-j320f".equals(Build.MODEL, true))
                        || ((Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) && "sm-j700f".equals(Build.MODEL, true))
                        || ((Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) && "sm-j111f".equals(Build.MODEL, true))
                        || ((Build.MANUFACTURER.equals("Oppo", true) || Build.BRAND.equals("Oppo", true)) && "A37F".equals(Build.MODEL, true))
                        || ((Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) && "sm-j510fn".equals(Build.MODEL, true))
                    }
                    // The six-pair condition computed just above gates
                    // PreviewStretchWhenVideoCaptureIsBoundQuirk, not a one-pixel shift quirk.
                    if (quirkSettings.a(PreviewStretchWhenVideoCaptureIsBoundQuirk::class.java, isYuvShiftFallback)) {
                        list.add(PreviewStretchWhenVideoCaptureIsBoundQuirk())
                    }
                    // apiLevel is a manufacturer-or-brand match only, with no model or SDK test.
                    val apiLevel = Build.MANUFACTURER.equals("Huawei", true) || Build.BRAND.equals("Huawei", true)
                    if (quirkSettings.a(PreviewDelayWhenVideoCaptureIsBoundQuirk::class.java, apiLevel)) {
                        list.add(PreviewDelayWhenVideoCaptureIsBoundQuirk())
                    }
                    val isQuickRepeat = run l18@{
                        (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                            t_2.c(cameraInfoInternal)
                    }
                    if (quirkSettings.a(QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk::class.java, isQuickRepeat)) {
                        list.add(QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk())
                    }
                    // && binds tighter than ||, so the model name and SDK 29 test form a single
                    // alternative among the helper calls. uc.i_2.v() is also reused in the video
                    // snapshot check below.
                    val featureCheck = a.b_2.p() || a.b_2.q() || a.b_2.w() || a.b_2.s() ||
                        "pixel 4 xl".equals(Build.MODEL, true) && Build.VERSION.SDK_INT == 29 ||
                        a.b_2.r() || a.b_2.u() || a.b_2.t() || uc.i_2.v()
                    if (quirkSettings.a(ImageCaptureFailedWhenVideoCaptureIsBoundQuirk::class.java, featureCheck)) {
                        list.add(ImageCaptureFailedWhenVideoCaptureIsBoundQuirk())
                    }
                    val isPixel8Noise = "Pixel 8".equals(Build.MODEL, true) &&
                        (cameraInfoInternal as t0_2).c(CameraCharacteristics.LENS_FACING).let { f -> f != null && f == 0 }
                    if (quirkSettings.a(TemporalNoiseQuirk::class.java, isPixel8Noise)) {
                        list.add(TemporalNoiseQuirk())
                    }
                    // True on a lower-cased list match, on uc.i_2.v(), or on one
                    // manufacturer-or-brand plus model pair.
                    val videoCapture = ImageCaptureFailedForVideoSnapshotQuirk.a.contains(Build.MODEL.lowercase()) || uc.i_2.v() ||
                        ((Build.MANUFACTURER.equals("Huawei", true) || Build.BRAND.equals("Huawei", true)) && "FIG-LX1".equals(Build.MODEL, true))
                    if (quirkSettings.a(ImageCaptureFailedForVideoSnapshotQuirk::class.java, videoCapture)) {
                        list.add(ImageCaptureFailedForVideoSnapshotQuirk())
                    }
                    if (quirkSettings.a(AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk::class.java, u9.c_2.r())) {
                        list.add(AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk())
                    }
                    val ultraWide = run {
                        // If UltraWideFlashCaptureUnderexposureQuirk.a is null, the whole run
                        // yields null, and the ultraWide == true test below treats that as false.
                        UltraWideFlashCaptureUnderexposureQuirk.a?.let {
                            var ultraWideDevice = false
                            // The loop does not stop at the first hit. Any matching model whose
                            // LENS_FACING is 1 sets the flag.
                            for (model in it) {
                                if (ud.q_2.E0(Build.MODEL.lowercase(), model, false)) {
                                    val lf = (cameraInfoInternal as t0_2).c(CameraCharacteristics.LENS_FACING)
                                    if (lf != null && lf == 1) {
                                        ultraWideDevice = true
                                    }
                                }
                            }
                            ultraWideDevice
                        }
                    }
                    if (quirkSettings.a(UltraWideFlashCaptureUnderexposureQuirk::class.java, ultraWide == true)) {
                        list.add(UltraWideFlashCaptureUnderexposureQuirk())
                    }
                    // The collected list is wrapped in b2_2 and passed to b2_2.d. The return then
                    // exits invoke itself, skipping the path below.
                    val quirks = b2_2(list)
                    b2_2.d(quirks)
                    f9.f_2.E(3, "CameraQuirks")
                    return quirks
                }
                // Reached only when cameraInfoInternal is null. The error is logged only if
                // f9.f_2.E(6, "CXCP") returns true, and the returned b2_2 wraps an empty list
                // without the b2_2.d call.
                if (f9.f_2.E(6, "CXCP")) {
                    Log.e("CXCP", "Failed to enable quirks: camera metadata injection failed")
                }
                b2_2(list)
            }
        19 -> {
                val recomposer = taskArg as u1_2
                // The awaiter is taken and the state is checked while holding recomposer.b, but
                // resume runs after the lock is released.
                val continuation = synchronized(recomposer.b) {
                    val awaiter = recomposer.t()
                    // Any state at or below ShuttingDown in r1_2 order throws
                    // CancellationException with recomposer.d as its cause. In that case the
                    // awaiter obtained above is never resumed.
                    if ((recomposer.t.value as r1_2).compareTo(r1_2.ShuttingDown) <= 0) {
                        throw CancellationException("Recomposer shutdown; frame clock awaiter will never resume",
                            recomposer.d)
                    }
                    awaiter
                }
                // A null awaiter leaves nothing to resume, and the branch still yields Unit.
                continuation?.resume(Unit)
                Unit
            }
        // Both this branch and taskId 22 work with x.j0_2. This one obtains it from v.e_2.a, while
        // the other takes it as taskArg and reads its h.
        20 -> (taskArg as v.e_2).a.get() as x.j0_2
        // taskArg.b must be a u.a_2, the same type the quirk branch takes. The result is whatever
        // a() returns, looked up by the ultra-wide quirk's class.
        21 -> ((taskArg as b0_2).b as u.a_2).a().a(UltraWideFlashCaptureUnderexposureQuirk::class.java)
        22 -> (taskArg as x.j0_2).h.get() as q2_2
        23 -> {
                // Adds a slot with the lowest free id (when below the limit) and switches to it
                val activity = taskArg as Activity
                // With saved slots 1, 2 and 4 and the limit of 5, the first free id is 3. With
                // five saved slots, or all of 1..999 taken, the id is null and nothing is saved or
                // switched.
                val currentAccounts = AccountStore.loadAccounts(activity)
                val maxAccounts = 5
                val allowedRanges = 1..999
                val getUnusedId = if (currentAccounts.slots.size < maxAccounts) {
                    allowedRanges.firstOrNull { id ->
                        currentAccounts.slots.none { it.slot == id }
                    }?.takeIf { it > 0 }
                } else null

                if (getUnusedId != null) {
                    // The new State keeps the previous active value. The switch to the new id is a
                    // separate call, made only after saving.
                    val newSlots = currentAccounts.slots + Slot(getUnusedId)
                    val newState = State(currentAccounts.active, newSlots)
                    AccountStore.saveAccounts(activity, newState)
                }
                if (getUnusedId != null) AccountStore.switchAccount(activity, getUnusedId, null)
                Unit
            }
        24 -> {
                (taskArg as ChatActionRunnable).invoke()
                Unit
            }
        25 -> {
                val list = taskArg as e3.u_2<*>
                // An empty list is left as is. Otherwise one element is removed at the index
                // a8.a_2.x computes from the list.
                if (!list.isEmpty()) {
                    list.removeAt(a8.a_2.x(list))
                }
                Unit
            }
        // Passes the theme together with its own state to m0_2.d.
        1 -> m0_2.d(taskArg as LockTheme, (taskArg as LockTheme).state)
        6 -> {
                // The bundle starts empty and is filled by d3.k_2.b.b. A bundle left empty is
                // returned as null rather than as an empty bundle.
                val bundle = a8.a_2.k(*emptyArray())
                (taskArg as d3.k_2).b.b(bundle)
                if (!bundle.isEmpty()) bundle else null
            }
        8 -> c0_2(taskArg as e0_2)
        // The first five ordinals map to themselves, so ordinal 3 gives 3. Any other ordinal
        // throws androidx.fragment.app.a0_2.
        9 -> (taskArg as i0.a_2).a().ordinal.let {
                if (it == 0) { 0 }
                else if (it == 1) { 1 }
                else if (it == 2) { 2 }
                else if (it == 3) { 3 }
                else if (it == 4) { 4 }
                else throw androidx.fragment.app.a0_2()
            }
        // Calls R with the fixed argument 34 on o1.a_2.c.
        11 -> (taskArg as o1.a_2).c.R(34)
        13 -> {
                // Reads cameraInfo.a.a before returning z.b_2(). A taskArg that is not an s.a0_2
                // fails the cast first.
                val cameraInfo = (taskArg as s.a0_2).a
                val cameraId = cameraInfo.a.a
                z.b_2()
            }
        15 -> {
                // launch returns at once, so invoke yields Unit before CaptureCoroutine runs. The
                // launched job belongs to manager.scope and is cancelled with it.
                val manager = taskArg as CallMediaManager
                // The R8 suspend lambda m2_2 is CaptureCoroutine (its kind 7: the notice unless the manager is released).
                manager.scope.launch(block = CaptureCoroutine(manager, null, 7) as suspend CoroutineScope.() -> Unit)
                Unit
            }
        else -> kotlin.jvm.internal.n_2.i(taskArg as Array<Any?>)
    }
    }
}
