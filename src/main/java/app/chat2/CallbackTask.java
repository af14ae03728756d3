/*
 * Zero-argument task whose action on the held worker is picked by $classId. Ids 0 and 2 flush the
 * OutboxSyncSocket outbox, 1 schedules a reconnect only while the socket is not ready, and 3 opens
 * a socket with a null URL. Any other id calls b on an n3.i0_2 worker and returns its result.
 */
package app.chat2;

public final class CallbackTask implements kotlin.jvm.functions.Function0 {
    /**
     * Each id expects the worker's matching type; a mismatch makes invoke throw
     * ClassCastException.
     */
    public final int $classId;
    public final long timeMillis;
    public final Object worker;

    public CallbackTask(Object obj, int i, long j) {
        this.$classId = i;
        this.worker = obj;
        this.timeMillis = j;
    }

    public final Object invoke() {
        switch (this.$classId) {
            case 0:
                ((OutboxSyncSocket) this.worker).flushOutbox(this.timeMillis);
                return kotlin.Unit.INSTANCE;
            case 1:
                OutboxSyncSocket outboxSyncSocket = (OutboxSyncSocket) this.worker;
                if (!outboxSyncSocket.ready) {
                    outboxSyncSocket.scheduleReconnect(this.timeMillis);
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                ((OutboxSyncSocket) this.worker).flushOutbox(this.timeMillis);
                return kotlin.Unit.INSTANCE;
            case 3:
                ((OutboxSyncSocket) this.worker).openSocket(this.timeMillis, null);
                return kotlin.Unit.INSTANCE;
            default:
                return ((n3.i0_2) this.worker).b(this.timeMillis);
        }
    }
}
