package app.chat2;

/**
 * Runnable whose fields are reused per $classId. Case 0 holds an OutboxSyncSocket, a connection id
 * and a callback: OutboxSyncSocket.schedule posts it. The camera cases (1 and 2) stand in
 * CaptureDispatchRunnable.
 */
public final class DispatchRunnable implements Runnable {
    public final int $classId;
    public final Object chat;
    public final long ownerUserId;
    public final Object sessionInfo;

    public DispatchRunnable(OutboxSyncSocket outboxSyncSocket, long j, kotlin.jvm.functions.Function0 function0) {
        this.$classId = 0;
        this.chat = outboxSyncSocket;
        this.ownerUserId = j;
        this.sessionInfo = function0;
    }

    public final void run() {
        switch (this.$classId) {
            default:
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
        }
    }
}
