package app.chat2;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Runnable whose fields are reused per $classId. Case 0 holds an OutboxSyncSocket, a connection id
 * and a callback. Cases 1 and 2 carry camera callbacks.
 */
public final class DispatchRunnable implements Runnable {
    public final int $classId;
    public final Object chat;
    public final long ownerUserId;
    public final Object sessionInfo;

    public DispatchRunnable(Object obj, Object obj2, long j, int i) {
        this.$classId = i;
        this.chat = obj;
        this.sessionInfo = obj2;
        this.ownerUserId = j;
    }

    public DispatchRunnable(OutboxSyncSocket outboxSyncSocket, long j, kotlin.jvm.functions.Function0 function0) {
        this.$classId = 0;
        this.chat = outboxSyncSocket;
        this.ownerUserId = j;
        this.sessionInfo = function0;
    }

    public final void run() {
        switch (this.$classId) {
            case 0:
                OutboxSyncSocket outboxSyncSocket = (OutboxSyncSocket) this.chat;
                long j = this.ownerUserId;
                kotlin.jvm.functions.Function0 function0 = (kotlin.jvm.functions.Function0) this.sessionInfo;
                // The check and the call run under the socket lock, so the callback fires only if
                // isCurrent(j) still holds when the runnable executes.
                synchronized (outboxSyncSocket.lock) {
                    if (outboxSyncSocket.isCurrent(j)) {
                        function0.invoke();
                    }
                }
                return;
            case 1:
                ((s.n_2) this.chat).a.onCaptureSequenceCompleted((CameraCaptureSession) this.sessionInfo, -1, this.ownerUserId);
                return;
            default:
                ((a0.k1_2) this.chat).g((a0.n1_2) this.sessionInfo, this.ownerUserId);
                return;
        }
    }
}
