/*
 * Holds per-camera timebase state: a clock, the configured TimebaseMode, an optional
 * inconsistent-timebase quirk, and the mutable lastFrame mode and lastTimestamp.
 */
package app.camera.profiles;

import androidx.camera.video.internal.compat.quirk.CameraUseInconsistentTimebaseQuirk;

import app.call.CallClock;

import app.media.MediaClock;

import cameraimpl.TimebaseMode;

public final class TimebaseTracker {
    public final MediaClock clock;
    public TimebaseMode lastFrame;
    public long lastTimestamp;
    public final TimebaseMode timestamp;
    public final CameraUseInconsistentTimebaseQuirk timebaseQuirk;

    public TimebaseTracker(CallClock callClock, TimebaseMode timebase, CameraUseInconsistentTimebaseQuirk cameraUseInconsistentTimebaseQuirk) {
        // -1 is the starting value of lastTimestamp, before anything has stored a real timestamp.
        // lastFrame starts as null.
        this.lastTimestamp = -1L;
        this.clock = callClock;
        this.timestamp = timebase;
        this.timebaseQuirk = cameraUseInconsistentTimebaseQuirk;
    }
}
