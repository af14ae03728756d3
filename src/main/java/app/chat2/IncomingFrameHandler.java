package app.chat2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import okhttp3.internal.ws.RealWebSocket;

import org.json.JSONObject;

/**
 * Handles one incoming JSON frame. Frames from a socket that is no longer current are dropped
 * entirely, with no acknowledgement and no sessionStore call.
 */
public final class IncomingFrameHandler implements kotlin.jvm.functions.Function0 {
    public final OutboxSyncSocket chat;
    public final RealWebSocket socket;
    public final long timeMillis;
    public final JSONObject wrapper;

    public IncomingFrameHandler(OutboxSyncSocket outboxSyncSocket, RealWebSocket realWebSocket, long j, JSONObject jSONObject) {
        this.chat = outboxSyncSocket;
        this.socket = realWebSocket;
        this.timeMillis = j;
        this.wrapper = jSONObject;
    }

    public final Object invoke() {
        String str;
        JSONObject jSONObject;
        OutboxSyncSocket outboxSyncSocket = this.chat;
        RealWebSocket realWebSocket = this.socket;
        long j = this.timeMillis;
        JSONObject jSONObject2 = this.wrapper;
        if (outboxSyncSocket.webSocket == realWebSocket) {
            String optStringOr = JsonMappers.optStringOr("type", "", jSONObject2);
            JSONObject optJSONObject = jSONObject2.optJSONObject("payload");
            // A missing payload is treated as empty, so the lookups below fall back to their
            // defaults instead of failing.
            if (optJSONObject == null) {
                optJSONObject = new JSONObject();
            }
            // An error without retryable=true does not back off. It falls through to the switch
            // below and removes its frame from the outbox.
            if (optStringOr.equals("flood.wait") || (optStringOr.equals("error") && optJSONObject.optBoolean("retryable"))) {
                // Back off: the server's retry_after for flood.wait, 5 seconds for retryable errors
                long delaySeconds;
                if (optStringOr.equals("flood.wait")) {
                    // retry_after is in seconds and defaults to 60 when absent.
                    delaySeconds = q0.p_2.l(optJSONObject.optLong("retry_after", 60L), 1L, 3600L);
                } else {
                    delaySeconds = 5L;
                }
                // nextSendAtMs is never moved earlier. For example, a delay of 30 s sets it to at
                // least uptime plus 30000 ms.
                outboxSyncSocket.nextSendAtMs = Math.max(outboxSyncSocket.nextSendAtMs, SystemClock.uptimeMillis() + (delaySeconds * 1000));
                outboxSyncSocket.sentIds.clear();
                outboxSyncSocket.schedule(j, delaySeconds * 1000, new CallbackTask(outboxSyncSocket, 2, j));
            } else {
                // Finds the client id this frame acknowledges: id for msg.ok and error, and
                // client_id for msg.new from the owner. Anything else gets an empty id.
                switch (optStringOr.hashCode()) {
                    case -1065068695:
                        if (optStringOr.equals("msg.ok")) {
                            str = JsonMappers.optStringOr("id", "", jSONObject2);
                            break;
                        }
                        str = "";
                        break;
                    case 96784904:
                        if (optStringOr.equals("error")) {
                            str = JsonMappers.optStringOr("id", "", jSONObject2);
                            break;
                        }
                        str = "";
                        break;
                    case 1342607795:
                        if (optStringOr.equals("msg.new")) {
                            // A msg.new from another sender acknowledges nothing. Only the owner's
                            // own echoed message counts.
                            if (!JsonMappers.optStringOr("sender_id", "", optJSONObject).equals(outboxSyncSocket.ownerUserId)) {
                                str = "";
                                break;
                            } else {
                                str = JsonMappers.optStringOr("client_id", "", optJSONObject);
                                break;
                            }
                        }
                        str = "";
                        break;
                    default:
                        str = "";
                        break;
                }
                if (!ud.j_2.R0(str)) {
                    outboxSyncSocket.sentIds.remove(str);
                    Outbox outbox = outboxSyncSocket.outbox;
                    String str2 = outboxSyncSocket.ownerUserId;
                    // Reading and deleting inside one transaction, under the outbox lock, keeps
                    // another thread from handling the same row in between.
                    synchronized (outbox) {
                        if (ud.j_2.R0(str2) || ud.j_2.R0(str)) {
                            jSONObject = null;
                        } else {
                            // Take the acknowledged frame out of the outbox
                            SQLiteDatabase writableDatabase = outbox.database.getWritableDatabase();
                            writableDatabase.beginTransaction();
                            try {
                                Cursor rawQuery = writableDatabase.rawQuery("SELECT frame FROM outbox WHERE owner_user_id=? AND client_id=?", new String[]{str2, str});
                                try {
                                    if (rawQuery.moveToFirst()) {
                                        Object frame;
                                        try {
                                            // A stored frame that does not parse still has its row
                                            // deleted below. It only skips the callbacks.
                                            frame = new JSONObject(rawQuery.getString(0));
                                        } catch (Throwable th) {
                                            frame = ja.b_2.m(th);
                                        }
                                        jSONObject = (JSONObject) (frame instanceof kotlin.Result.Failure ? null : frame);
                                    } else {
                                        jSONObject = null;
                                    }
                                } catch (Throwable th) {
                                    q0.p_2.h(rawQuery, th);
                                    throw th;
                                }
                                rawQuery.close();
                                // The delete runs whether or not a row was found.
                                writableDatabase.delete("outbox", "owner_user_id=? AND client_id=?", new String[]{str2, str});
                                writableDatabase.setTransactionSuccessful();
                            } catch (Throwable th2) {
                                // Ending without setTransactionSuccessful rolls back the delete.
                                writableDatabase.endTransaction();
                                throw th2;
                            }
                            writableDatabase.endTransaction();
                        }
                    }
                    if (jSONObject != null) {
                        JSONObject optJSONObject2 = jSONObject.optJSONObject("payload");
                        String optStringOr2 = optJSONObject2 != null ? JsonMappers.optStringOr("conversation_id", "", optJSONObject2) : null;
                        if (optStringOr2 == null) {
                            optStringOr2 = "";
                        }
                        // Callbacks need the conversation id from the stored frame's payload. With
                        // none, nothing is reported, though the row is already gone.
                        if (!ud.j_2.R0(optStringOr2)) {
                            // An error frame reports through handler. Anything else reports
                            // through frameSink. Both receive the conversation id and the client
                            // id.
                            if (optStringOr.equals("error")) {
                                outboxSyncSocket.handler.invoke(optStringOr2, str);
                            } else {
                                outboxSyncSocket.frameSink.invoke(optStringOr2, str);
                            }
                        }
                    }
                }
            }
            // Every frame from the current socket reaches sessionStore, including flood.wait and
            // retryable errors.
            outboxSyncSocket.sessionStore.invoke(jSONObject2);
        }
        return kotlin.Unit.INSTANCE;
    }
}
