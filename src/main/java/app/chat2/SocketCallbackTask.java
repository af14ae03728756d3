/*
 * Task bound to one WebSocket of an OutboxSyncSocket that acts only while that socket is still the
 * current one. Id 0 schedules a reconnect. Any other id marks the connection ready, passes true to
 * onStateChange, flushes the outbox and schedules ResetTask id 2 with a 30000 ms delay.
 */
package app.chat2;

import okhttp3.WebSocket;

public final class SocketCallbackTask implements kotlin.jvm.functions.Function0 {
    public final int $classId;
    public final OutboxSyncSocket chat;
    public final WebSocket socket;
    public final long timeMillis;

    public SocketCallbackTask(OutboxSyncSocket outboxSyncSocket, WebSocket webSocket, long j, int i) {
        this.$classId = i;
        this.chat = outboxSyncSocket;
        this.socket = webSocket;
        this.timeMillis = j;
    }

    public final Object invoke() {
        switch (this.$classId) {
            case 0:
                OutboxSyncSocket outboxSyncSocket = this.chat;
                // The identity check drops callbacks from a socket that has since been replaced,
                // so an old connection cannot start another reconnect.
                if (outboxSyncSocket.webSocket == this.socket) {
                    outboxSyncSocket.scheduleReconnect(this.timeMillis);
                }
                return kotlin.Unit.INSTANCE;
            default:
                OutboxSyncSocket outboxSyncSocket2 = this.chat;
                if (outboxSyncSocket2.webSocket == this.socket) {
                    // ready is set before the flush, so flushOutbox runs with the connection
                    // marked ready.
                    outboxSyncSocket2.ready = true;
                    outboxSyncSocket2.onStateChange.invoke(Boolean.TRUE);
                    long j = this.timeMillis;
                    outboxSyncSocket2.flushOutbox(j);
                    outboxSyncSocket2.schedule(j, 30000L, new ResetTask(outboxSyncSocket2, 2));
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
