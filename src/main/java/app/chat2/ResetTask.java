/*
 * Zero-argument task against an OutboxSyncSocket, with $classId picking the action. Id 0 passes
 * false to onStateChange, and 1 calls resume. Any other id resets failureCount to zero only while
 * the socket is still ready.
 */
package app.chat2;

public final class ResetTask implements kotlin.jvm.functions.Function0 {
    public final int $classId;
    public final OutboxSyncSocket worker;

    public ResetTask(OutboxSyncSocket outboxSyncSocket, int i) {
        this.$classId = i;
        this.worker = outboxSyncSocket;
    }

    public final Object invoke() {
        switch (this.$classId) {
            case 0:
                this.worker.onStateChange.invoke(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.worker.resume();
                return kotlin.Unit.INSTANCE;
            default:
                OutboxSyncSocket outboxSyncSocket = this.worker;
                // SocketCallbackTask schedules this id with a 30000 ms delay, so if the connection
                // dropped in between, failureCount is kept.
                if (outboxSyncSocket.ready) {
                    outboxSyncSocket.failureCount = 0;
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
