/*
 * Task for an OutboxSyncSocket whose third field holds a URL string or a WebSocket, depending on
 * the constructor. The String constructor sets id 0, which opens a socket with that URL. The
 * WebSocket constructor sets id 1, which schedules a reconnect only if that socket is still
 * current.
 */
package app.chat2;

import okhttp3.WebSocket;

public final class WebSocketTask implements kotlin.jvm.functions.Function0 {
    public final int $classId;
    public final OutboxSyncSocket chat;
    public final long serverTimeMs;
    /**
     * Typed Object because id 0 stores a String and id 1 a WebSocket; the cast in invoke depends
     * on that pairing.
     */
    public final Object wsUrl;

    public WebSocketTask(OutboxSyncSocket outboxSyncSocket, long j, String str) {
        this.$classId = 0;
        this.chat = outboxSyncSocket;
        this.serverTimeMs = j;
        this.wsUrl = str;
    }

    public final Object invoke() {
        switch (this.$classId) {
            case 0:
                String str = (String) this.wsUrl;
                this.chat.openSocket(this.serverTimeMs, str);
                return kotlin.Unit.INSTANCE;
            default:
                WebSocket realWebSocket = (WebSocket) this.wsUrl;
                OutboxSyncSocket outboxSyncSocket = this.chat;
                if (outboxSyncSocket.webSocket == realWebSocket) {
                    outboxSyncSocket.scheduleReconnect(this.serverTimeMs);
                }
                return kotlin.Unit.INSTANCE;
        }
    }

    public WebSocketTask(OutboxSyncSocket outboxSyncSocket, WebSocket realWebSocket, long j) {
        this.$classId = 1;
        this.chat = outboxSyncSocket;
        this.wsUrl = realWebSocket;
        this.serverTimeMs = j;
    }
}
