/*
 * Keeps one WebSocket open to the chat server for a user and pushes queued outbox frames over it.
 * It first requests a ticket, and if none arrives it falls back to sending the token in the
 * subprotocol header. Each connection attempt gets a generation from epoch. disconnect raises that
 * generation and drops pending main-thread callbacks, so methods that check isCurrent ignore work
 * from an earlier attempt. Message sends are stored in the outbox and flushed oldest first once
 * the socket is ready. A failed send starts a reconnect with backoff.
 */
package app.chat2

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import chat.SessionStore
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import org.json.JSONObject

class OutboxSyncSocket(
    val serverUrl: String,
    val accessToken: String,
    @JvmField val sessionStore: SessionStore,
    @JvmField val onStateChange: (Boolean) -> Unit,
    @JvmField val outbox: Outbox,
    @JvmField val ownerUserId: String,
    @JvmField val frameSink: (String, String) -> Unit,
    @JvmField val taskRunner: (String, String) -> Unit,
    ) {
    /**
     * Guards the connection state below; pause, resume, send and ensureConnected hold it.
     */
    @JvmField val lock = Any()
    @JvmField var webSocket: WebSocket? = null
    var call: Call? = null
    /**
     * Raised by every disconnect; work tagged with an older value fails isCurrent.
     */
    var epoch = 0L
    /**
     * Starts true, so nothing connects until resume is called.
     */
    var paused = true
    @JvmField var ready = false
    @JvmField var failureCount = 0
    @JvmField var nextSendAtMs = 0L
    val handler = Handler(Looper.getMainLooper())
    /**
     * Tag for every callback posted by schedule, so disconnect removes only this object's pending
     * callbacks from the main-looper handler.
     */
    val callbackToken = Any()
    /**
     * Ids of outbox frames already sent on the current connection; disconnect clears it, so a new
     * connection resends every stored frame.
     */
    @JvmField val sentIds = HashSet<String>()
    /**
     * No read timeout suits a long-lived socket that may sit idle, and the 20-second ping keeps
     * checking it.
     */
    val client = OkHttpClient.Builder()
        .apply {
            proxySelector(ProxySettings.proxySelector)
            proxyAuthenticator { _, response ->
                ProxySettings.basicAuthHeader()?.let { response.request.newBuilder().header("Proxy-Authorization", it).build() }
            }
        }
        .readTimeout(0L, TimeUnit.MILLISECONDS).pingInterval(20L, TimeUnit.SECONDS).build()
    /**
     * Uses the socket client's setup but caps the whole ticket request at 8 seconds.
     */
    val callClient = client.newBuilder().apply { callTimeout(8L, TimeUnit.SECONDS) }.build()

    fun pause() {
        synchronized(lock) {
            paused = true
            disconnect()
        }
    }

    fun resume() {
        synchronized(lock) {
            paused = false
            // Disconnecting first raises epoch and clears pending callbacks, so the generation
            // captured next belongs only to this attempt.
            disconnect()
            val generation = epoch
            schedule(generation, 0L) { onStateChange(false) }
            val endpoint = ApiClient.resolveBaseUrl(serverUrl).replace("wss://", "https://").replace("ws://", "http://").trimEnd('/') + "/v1/ws/ticket"
            val request = Request.Builder().url(endpoint)
                .header("Authorization", "Bearer $accessToken")
                .header("X-Platform", "android")
                .post(ByteArray(0).toRequestBody())
                .build()
            call = callClient.newCall(request)
            call?.enqueue(TicketCallback(generation, this))
            // Without a ticket in time, connect with the token in the subprotocol header instead.
            schedule(generation, 20_000L) { openSocket(generation, null) }
        }
    }

    fun isCurrent(generation: Long): Boolean = !paused && generation == epoch

    fun openSocket(generation: Long, ticket: String?) {
        // A stale generation or an existing socket stops here, so a second path that tries to open
        // later does nothing.
        if (!isCurrent(generation) || webSocket != null) return
        call = null
        val endpoint = ApiClient.resolveBaseUrl(serverUrl).trimEnd('/') + "/v1/ws" + (ticket?.let { "?ticket=${URLEncoder.encode(it, "UTF-8")}" }.orEmpty())
        val request = Request.Builder().url(endpoint)
            .header("X-Platform", "android")
            .also { builder ->
                if (ticket == null) builder.header("Sec-WebSocket-Protocol", "whyo.jwt.$accessToken")
            }
            .build()
        webSocket = client.newWebSocket(request, ChatSocketListener(this, generation))
    }

    fun scheduleReconnect(generation: Long) {
        if (!isCurrent(generation)) return
        disconnect()
        // Read after disconnect, so the retry carries the new epoch and is posted after the
        // callback purge that disconnect just did.
        val retryGeneration = epoch
        onStateChange(false)
        failureCount += 1
        // Exponential backoff with jitter, capped at 15 seconds.
        val base = 800L * (1L shl minOf(failureCount, 4))
        // A failureCount of 1 gives a base of 1600 ms, jittered to 1280–1920 ms. From 4 on, the
        // base stays at 12800 ms, and any jittered value above 15000 ms, up to 15360 ms, is cut to
        // 15000 ms.
        val delay = (base * (0.8 + Math.random() * 0.4)).toLong().coerceAtMost(15_000L)
        schedule(retryGeneration, delay) { resume() }
    }

    fun flushOutbox(generation: Long) {
        if (!isCurrent(generation) || !ready) return
        // A positive wait means the send window is not open yet, so the flush posts itself to run
        // when it opens, under the same generation.
        val waitMs = nextSendAtMs - SystemClock.uptimeMillis()
        if (waitMs > 0) {
            schedule(generation, waitMs) { flushOutbox(generation) }
            return
        }
        // Rows are read under the outbox monitor, oldest first. Rows whose text is not valid JSON
        // are skipped.
        val frames = synchronized(outbox) {
            outbox.database.readableDatabase.rawQuery(
                "SELECT frame FROM outbox WHERE owner_user_id=? ORDER BY created_at, rowid",
                arrayOf(ownerUserId),
            ).use { cursor ->
                buildList {
                    while (cursor.moveToNext()) runCatching { JSONObject(cursor.getString(0)) }.getOrNull()?.let { add(it) }
                }
            }
        }
        for (frame in frames) {
            // Frames that stay stored after being sent on this connection are not sent twice.
            if (JsonMappers.optStringOr("id", "", frame) in sentIds) continue
            // A stale generation, a missing socket or a refused send ends the flush and starts a
            // reconnect. Later frames wait for the next connection.
            if (!isCurrent(generation) || webSocket?.send(frame.toString()) != true) {
                scheduleReconnect(generation)
                return
            }
            sentIds += JsonMappers.optStringOr("id", "", frame)
        }
    }

    fun schedule(generation: Long, delayMs: Long, action: () -> Any?) {
        val scheduledAt = SystemClock.uptimeMillis() + delayMs
        handler.postAtTime(DispatchRunnable(this, generation, action), callbackToken, scheduledAt)
    }

    fun disconnect() {
        // Raising epoch makes every callback and listener tagged with the old generation stale.
        epoch += 1
        ready = false
        sentIds.clear()
        handler.removeCallbacksAndMessages(callbackToken)
        val currentCall = call
        call = null
        currentCall?.cancel()
        val currentSocket = webSocket
        webSocket = null
        // 1000 is the normal WebSocket closure code and is used when pausing; other disconnects
        // close with 4000.
        currentSocket?.close(if (paused) 1000 else 4000, null)
    }

    fun send(type: String, id: String = UUID.randomUUID().toString(), payload: JSONObject): Boolean = synchronized(lock) {
        if (paused) return false
        val frame = JSONObject().put("v", 1).put("type", type).put("id", id).put("payload", payload)
        // Chat messages are stored in the outbox and sent from there, so the call succeeds once
        // the message is stored, even with no socket. A flush happens now only if the socket is
        // ready and the send window is open.
        if (type == "msg.send") {
            if (!outbox.enqueue(ownerUserId, frame)) return false
            if (ready && SystemClock.uptimeMillis() >= nextSendAtMs) flushOutbox(epoch)
            return true
        }
        // Other frame types are not queued: they go out only on a ready socket, and the call
        // returns false otherwise.
        return ready && webSocket?.send(frame.toString()) == true
    }

    fun ensureConnected() {
        synchronized(lock) {
            if (paused) return
            // A new connection starts only when neither a ticket request nor a socket is in
            // progress.
            if (ready) flushOutbox(epoch) else if (call == null && webSocket == null) resume()
        }
    }
}
