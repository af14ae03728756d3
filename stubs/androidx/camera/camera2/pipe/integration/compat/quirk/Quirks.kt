// Stands in for the camera-pipe integration quirks of CameraX (androidx.camera.camera2.pipe.integration
// .compat.quirk), which are not served here; the code imported them from a package that does not exist.
// Each is a marker the quirk list adds when its device check holds. The device lists (`a`, `b`, under
// their R8 names) are empty: the host is no listed device, so no device-specific quirk applies here.
package androidx.camera.camera2.pipe.integration.compat.quirk

import androidx.camera.core.impl.Quirk

class AeFpsRangeLegacyQuirk(val cameraMetadata: Any?) : Quirk
class CamcorderProfileResolutionQuirk(val a: androidx.camera.camera2.pipe.integration.compat.StreamConfigurationMapCompat) : Quirk
class JpegCaptureDownsizingQuirk : Quirk {
    companion object {
        @JvmField val a = JpegCaptureDownsizingQuirk()
        @JvmField val b: Set<String> = emptySet()
    }
}
class ImageCaptureFlashNotFireQuirk : Quirk {
    companion object {
        @JvmField val a: Set<String> = emptySet()
        @JvmField val b: Set<String> = emptySet()
    }
}
class CameraNoResponseWhenEnablingFlashQuirk : Quirk {
    companion object {
        @JvmField val a: Set<String> = emptySet()
    }
}
class FlashTooSlowQuirk : Quirk {
    companion object {
        @JvmField val a: Set<String> = emptySet()
    }
}
class ImageCaptureFailWithAutoFlashQuirk : Quirk {
    companion object {
        @JvmField val a: Set<String> = emptySet()
    }
}
class ImageCaptureFailedForVideoSnapshotQuirk : Quirk {
    companion object {
        @JvmField val a: Set<String> = emptySet()
    }
}
class ImageCaptureWashedOutImageQuirk : Quirk {
    companion object {
        @JvmField val a: Set<String> = emptySet()
    }
}
class ImageCaptureWithFlashUnderexposureQuirk : Quirk {
    companion object {
        @JvmField val a: Set<String> = emptySet()
    }
}
class JpegHalCorruptImageQuirk : Quirk {
    companion object {
        @JvmField val a: Set<String> = emptySet()
    }
}
class TorchFlashRequiredFor3aUpdateQuirk : Quirk {
    companion object {
        @JvmField val a: Set<String> = emptySet()
    }
}
class UltraWideFlashCaptureUnderexposureQuirk : Quirk {
    companion object {
        @JvmField val a: Set<String> = emptySet()
    }
}
class AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk : Quirk
class AfRegionFlipHorizontallyQuirk : Quirk
class AspectRatioLegacyApi21Quirk : Quirk
class CaptureSessionStuckQuirk : Quirk
class CloseCaptureSessionOnVideoQuirk : Quirk
class ConfigureSurfaceToSecondarySessionFailQuirk : Quirk
class FinalizeSessionOnCloseQuirk : Quirk
class ImageCaptureFailedWhenVideoCaptureIsBoundQuirk : Quirk
class PreviewDelayWhenVideoCaptureIsBoundQuirk : Quirk
class PreviewOrientationIncorrectQuirk : Quirk
class PreviewStretchWhenVideoCaptureIsBoundQuirk : Quirk
class QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk : Quirk
class SmallDisplaySizeQuirk : Quirk
class TemporalNoiseQuirk : Quirk
class TextureViewIsClosedQuirk : Quirk
class YuvImageOnePixelShiftQuirk : Quirk
