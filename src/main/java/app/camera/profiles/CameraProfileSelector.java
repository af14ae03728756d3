/*
 * Wraps another EncoderProfilesSource and hides the profiles that a video quality quirk rules out
 * on this camera. hasProfile first asks the delegate. If the code maps to a Quality in
 * INTERNAL_QUALITIES, it also checks every VideoQualityQuirk in mQuirks against mDeviceInfo.
 * getProfiles forwards to the delegate only when hasProfile passes.
 */
package app.camera.profiles;

import androidx.camera.core.internal.compat.quirk.SurfaceProcessingQuirk;
import androidx.camera.video.internal.compat.quirk.VideoQualityQuirk;

import cameraimpl.CameraInfoData;
import cameraimpl.EncoderProfilesData;
import cameraimpl.EncoderProfilesSource;
import cameraimpl.QuirkSet;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.camera.video.Quality;

public final class CameraProfileSelector implements EncoderProfilesSource {
    /**
     * Maps integer quality codes to CameraX Quality values. A code missing from the map, such as
     * 2, skips the quirk check and counts as supported whenever the delegate has it.
     */
    public static final HashMap<Integer, Quality> INTERNAL_QUALITIES;
    public final EncoderProfilesSource mDelegate;
    public final CameraInfoData mDeviceInfo;
    public final QuirkSet mQuirks;

    static {
        HashMap<Integer, Quality> hashMap = new HashMap<>();
        INTERNAL_QUALITIES = hashMap;
        hashMap.put(1, Quality.HIGHEST);
        hashMap.put(8, Quality.UHD);
        hashMap.put(6, Quality.FHD);
        hashMap.put(5, Quality.HD);
        hashMap.put(4, Quality.SD);
        hashMap.put(0, Quality.LOWEST);
    }

    public CameraProfileSelector(EncoderProfilesSource delegate, CameraInfoData deviceInfo, QuirkSet quirks) {
        this.mDelegate = delegate;
        this.mDeviceInfo = deviceInfo;
        this.mQuirks = quirks;
    }

    @Override
    public final boolean hasProfile(int quality) {
        boolean supported = false;
        // If the delegate lacks the profile, the result is false and no quirk is consulted.
        if (this.mDelegate.hasProfile(quality)) {
            Quality videoQuality = INTERNAL_QUALITIES.get(Integer.valueOf(quality));
            if (videoQuality == null) {
                return true;
            }
            ArrayList quirks = this.mQuirks.getAll(VideoQualityQuirk.class);
            int size = quirks.size();
            int index = 0;
            // supported becomes true only when the scan runs past the last quirk. The first
            // non-null quirk whose c(...) is true for this device and quality breaks the loop with
            // supported still false, unless it is a SurfaceProcessingQuirk whose b() is true.
            while (true) {
                if (index >= size) {
                    supported = true;
                    break;
                }
                Object obj = quirks.get(index);
                index++;
                VideoQualityQuirk videoQualityQuirk = (VideoQualityQuirk) obj;
                if (videoQualityQuirk != null && videoQualityQuirk.c(this.mDeviceInfo, videoQuality) && !(videoQualityQuirk instanceof SurfaceProcessingQuirk && ((SurfaceProcessingQuirk) videoQualityQuirk).b())) {
                    break;
                }
            }
            return supported;
        }
        return false;
    }

    @Override
    public final EncoderProfilesData getProfiles(int quality) {
        // Returns null both when the delegate has no profile and when a quirk excludes the
        // quality.
        if (!hasProfile(quality)) {
            return null;
        }
        return this.mDelegate.getProfiles(quality);
    }
}
