package app.chat2;

import android.hardware.camera2.CameraCaptureSession;

/**
 * The camera kinds (1 and 2) of the R8-merged DispatchRunnable, moved here whole: they hand CameraX callbacks
 * (s.n_2, a0.k1_2, a0.n1_2, stand-ins in stubs/) their results on an executor; nothing in the tree constructs them.
 */
public final class CaptureDispatchRunnable implements Runnable {
    public final int $classId;
    public final Object chat;
    public final long ownerUserId;
    public final Object sessionInfo;

    public CaptureDispatchRunnable(Object obj, Object obj2, long j, int i) {
        this.$classId = i;
        this.chat = obj;
        this.sessionInfo = obj2;
        this.ownerUserId = j;
    }

    public final void run() {
        switch (this.$classId) {
            case 1:
                ((s.n_2) this.chat).a.onCaptureSequenceCompleted((CameraCaptureSession) this.sessionInfo, -1, this.ownerUserId);
                return;
            default:
                ((a0.k1_2) this.chat).g((a0.n1_2) this.sessionInfo, this.ownerUserId);
                return;
        }
    }
}
