/*
 * Exercises ApiClient, OutboxSyncSocket, Outbox and MediaUploader against TestBackend's stub
 * server, with a fresh backend for each test. login seeds a stub user and signs in, apiError
 * unwraps the expected ApiException, and waitFor advances the Robolectric main looper in 50 ms
 * steps while polling. Tests cover SMS and password sign-in, refresh, conversation and message
 * paging, the socket's outbox through disconnects and flood waits, chunked upload and download,
 * backup, and device-link approval with step-up. The socket tests pause their sockets and close
 * their outboxes at the end.
 */
package app.chat2

import android.os.Looper
import java.io.File
import java.security.MessageDigest
import java.time.Duration
import java.util.Base64
import kotlin.random.Random
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.compose.host.TestBackend

/** The chat core against the backend stand-in on a free localhost port. */
@RunWith(RobolectricTestRunner::class)
class ChatServerTest {
    private lateinit var backend: TestBackend
    /**
     * Read through a getter because backend is only assigned in start().
     */
    private val server get() = backend.stub
    // The code's own default; the base-URL setting sends it to the stand-in.
    private val api = ApiClient("https://api.example")

    @Before
    fun start() {
        backend = TestBackend(stores = emptyList())
    }

    @After
    fun stop() = backend.close()

    /**
     * Each user's password is "sifre-" plus the name, and the device key is "pk-" plus the name;
     * the step-up test later reuses that password.
     */
    private fun login(username: String): Session {
        server.addUser(username, "sifre-$username")
        return api.registerDevice(
            "/v1/auth/login", "pk-$username",
            JSONObject().put("username", username).put("password", "sifre-$username"),
        )
    }

    /**
     * Fails the test with an AssertionError when the block succeeds or throws anything other than
     * ApiException.
     */
    private fun apiError(block: () -> Unit): ApiException =
        runCatching(block).exceptionOrNull() as? ApiException ?: throw AssertionError("ApiException expected")

    /** Runs the main looper (where OutboxSyncSocket posts its work) until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // idleFor advances the looper's clock by 50 ms on each pass, so delayed work posted there
        // runs faster than wall time. The 15 s deadline, by contrast, is real time.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun smsCodeGivesASessionAndAWrongCodeGivesTheServersError() {
        val phone = "+905551112233"
        api.sendPhoneCode(phone, "sms", "", "")
        // The wrong code is tried first; its status, error type and message all come from the
        // server's reply.
        val wrong = apiError { api.verifyPhoneCode(phone, "000000x", "pk", "", "") }
        assertEquals("invalid_code", wrong.errorType)
        assertEquals(400, wrong.status)
        assertEquals("Kod hatalı", wrong.message)

        // smsCode reads the code the stub issued for this number.
        val session = api.verifyPhoneCode(phone, server.smsCode(phone), "pk", "", "")
        assertTrue(session.sessionId.isNotBlank())
        assertTrue(session.user.id.isNotBlank())
        assertTrue(session.device!!.deviceId.isNotBlank())
    }

    @Test
    fun passwordLoginAndRefresh() {
        val session = login("ayse")
        assertEquals("ayse", session.user.username)
        // The refresh token is session.token. The refreshed session keeps the same user but gets a
        // new session id.
        val refreshed = api.refreshSession(session.token)
        assertEquals(session.user.id, refreshed.user.id)
        assertNotEquals(session.sessionId, refreshed.sessionId)
        // A refresh token works once.
        assertEquals(401, apiError { api.refreshSession(session.token) }.status)
        val wrong = apiError {
            api.registerDevice("/v1/auth/login", "pk", JSONObject().put("username", "ayse").put("password", "yanlis"))
        }
        assertEquals("invalid_credentials", wrong.errorType)
    }

    @Test
    fun conversationsAndAPageOfMessages() {
        val a = login("ali")
        val b = login("bora")
        val conv = api.openDirectConversation(a.sessionId, b.user.id, false)
        for (i in 1..3) api.sendMessage(a.sessionId, conv.id, "c$i", "text", "mesaj $i", "", "")

        val listed = parseArray(api.callApi("/v1/conversations", b.sessionId), "conversations") { parseConversation(it) }
        assertEquals(listOf(conv.id), listed.map { it.id })
        // A null cursor gives the newest page, oldest first. Passing the last seq (message 3) as
        // the cursor returns only the two messages before it.
        val page = api.listMessages(b.sessionId, conv.id, null)
        assertEquals(listOf("mesaj 1", "mesaj 2", "mesaj 3"), page.map { it.body })
        assertEquals(a.user.id, page[0].senderId)
        val older = api.listMessages(b.sessionId, conv.id, page.last().seq)
        assertEquals(listOf("mesaj 1", "mesaj 2"), older.map { it.body })
    }

    /**
     * One signed-in user's socket and outbox. frames collects every incoming frame, acked collects
     * the client ids the socket reports as acknowledged, and ready follows the connection-state
     * callback.
     */
    private inner class Client(val session: Session) {
        val frames = ArrayList<JSONObject>()
        val acked = ArrayList<String>()
        var ready = false
        val outbox = Outbox(RuntimeEnvironment.getApplication())
        val socket = OutboxSyncSocket(
            server.wsUrl, session.sessionId, { frames += it }, { ready = it }, outbox, session.user.id,
            { _, clientId -> acked += clientId }, { _, _ -> },
        )

        /**
         * Counts only the rows owned by this user, so each client sees just its own pending sends.
         */
        fun queued(): Int = outbox.database.readableDatabase
            .rawQuery("SELECT COUNT(*) FROM outbox WHERE owner_user_id=?", arrayOf(session.user.id))
            .use { it.moveToFirst(); it.getInt(0) }

        /**
         * The client id goes both to send and into the payload. send's Boolean tells whether the
         * frame was accepted.
         */
        fun text(convId: String, clientId: String, body: String) = socket.send(
            "msg.send", clientId,
            JSONObject().put("conversation_id", convId).put("client_id", clientId).put("kind", "text").put("body", body),
        )
    }

    @Test
    fun textThroughTheOutboxIsAcknowledgedDeliveredAndHeldWhileOffline() {
        val a = Client(login("cem"))
        val b = Client(login("deniz"))
        val conv = api.openDirectConversation(a.session.sessionId, b.session.user.id, false)
        // resume opens the sockets; nothing is sent until both report ready.
        a.socket.resume()
        b.socket.resume()
        waitFor("both sockets") { a.ready && b.ready }

        assertTrue(a.text(conv.id, "k1", "Merhaba"))
        waitFor("msg.ok") { "k1" in a.acked }
        waitFor("delivery") { b.frames.any { it.optString("type") == "msg.new" } }
        val delivered = JsonMappers.parseWireMessage(b.frames.first { it.optString("type") == "msg.new" }.getJSONObject("payload"))
        assertEquals("Merhaba", delivered.body)
        // Once the ack arrives, the outbox row is gone.
        assertEquals(0, a.queued())

        // The server drops the socket: the text waits in the outbox and goes out on reconnect.
        server.sockets.drop(a.session.user.id)
        // The text is sent only after the socket reports down, so it is queued rather than sent.
        // The count goes from 0 to 1, then back to 0 once the reconnected socket gets the ack.
        waitFor("disconnect") { !a.ready }
        assertTrue(a.text(conv.id, "k2", "Çevrimdışı"))
        assertEquals(1, a.queued())
        waitFor("reconnect and ack") { "k2" in a.acked }
        assertEquals(0, a.queued())
        waitFor("second delivery") { b.frames.any { it.optJSONObject("payload")?.optString("body") == "Çevrimdışı" } }

        // A msg.send without a conversation is refused before it reaches the outbox.
        assertFalse(a.socket.send("msg.send", "k3", JSONObject().put("body", "x")))
        a.socket.pause()
        b.socket.pause()
        a.outbox.close()
        b.outbox.close()
    }

    @Test
    fun theSocketOpenedWithATicketIsNotReplacedByTheTokenFallback() {
        val a = Client(login("kaan"))
        a.socket.resume()
        waitFor("socket") { a.ready }
        // Kept so the socket can be compared by identity after the fallback's delay.
        val first = a.socket.webSocket
        // The 20 s fallback for a ticket that never came finds the socket open and leaves it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        assertSame(first, a.socket.webSocket)
        a.socket.pause()
        a.outbox.close()
    }

    @Test
    fun floodWaitHoldsTheTextUntilTheServersRetryAfter() {
        val a = Client(login("halil"))
        val b = login("irem")
        val conv = api.openDirectConversation(a.session.sessionId, b.user.id, false)
        a.socket.resume()
        waitFor("socket") { a.ready }
        // A stub control call that makes this user's next send get flood.wait with a 3 s
        // retry_after.
        api.callApi("/_stub/flood", null, "POST", JSONObject().put("user_id", a.session.user.id).put("retry_after", 3))

        assertTrue(a.text(conv.id, "f1", "Hızlı"))
        waitFor("flood.wait") { a.frames.any { it.optString("type") == "flood.wait" } }
        assertEquals(1, a.queued())
        // With a 3 s retry_after, the next send time must still be more than 2 s ahead of the
        // looper clock, and the row stays queued until then.
        assertTrue(a.socket.nextSendAtMs > android.os.SystemClock.uptimeMillis() + 2_000)
        // waitFor's 50 ms looper steps reach the 3 s retry time in about 60 passes.
        waitFor("resend after the wait") { "f1" in a.acked }
        assertEquals(0, a.queued())
        a.socket.pause()
        a.outbox.close()
    }

    @Test
    fun fileUploadedInChunksAndDownloaded() {
        server.uploadChunkBytes = 4 * 1024 * 1024
        val session = login("ece")
        // Above 24 MiB, so uploadMedia takes the resumable chunked path.
        val bytes = Random(7).nextBytes(25 * 1024 * 1024 + 123)
        val file = File.createTempFile("upload", ".bin").apply { writeBytes(bytes); deleteOnExit() }
        // For application/pdf, the returned kind is "file" and the url is the media path built
        // from the id.
        val (mediaId, url, kind) = api.uploadMedia(file, session.sessionId, "application/pdf", false)
        assertEquals("/v1/media/$mediaId", url)
        assertEquals("file", kind)

        val target = File.createTempFile("download", ".bin").apply { deleteOnExit() }
        api.downloadToFile(target, api.resolveMediaUrl(session.sessionId, url))
        // Comparing SHA-256 digests checks every byte of the round trip.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(bytes), MessageDigest.getInstance("SHA-256").digest(target.readBytes()))

        // A chunk sent for the wrong offset gets the server's offset back to resume from.
        val start = api.callApi("/v1/media/uploads", session.sessionId, "POST", JSONObject().put("name", "x").put("mime", "text/plain").put("size", 10))
        val result = MediaUploader(api, session.sessionId, false).uploadChunk(start.getString("id"), 5, ByteArray(5))
        assertEquals(ConflictOffset(0), result)
    }

    @Test
    fun backupAndItsMeta() {
        val session = login("fatma")
        // Before anything is stored, the meta reports no backup.
        assertFalse(api.getBackupMeta(session.sessionId).exists)
        val blob = "yedek içeriği"
        api.restoreBackup(session.sessionId, blob)
        val meta = api.getBackupMeta(session.sessionId)
        assertTrue(meta.exists)
        // Size is counted in UTF-8 bytes, not characters: "yedek içeriği" is 13 characters but 15
        // bytes, because ç and ğ take two bytes each.
        assertEquals(blob.toByteArray().size.toLong(), meta.sizeBytes)
        // Lowercase hex with two digits per byte, matching the format of the meta's sha256.
        val sha = MessageDigest.getInstance("SHA-256").digest(blob.toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(sha, meta.sha256)
        assertEquals(blob, api.downloadBackup(session.sessionId))
    }

    @Test
    fun whyoDeviceLinkIsApproved() {
        val session = login("gul")
        // A 32-byte key holding bytes 0 to 31, Base64 encoded.
        val key = Base64.getEncoder().encodeToString(ByteArray(32) { it.toByte() })
        // The QR endpoint is called without a session.
        val link = api.callApi("/v1/auth/qr", null, "POST", JSONObject().put("identity_pubkey", key)).getString("link")
        assertTrue(link.startsWith("whyo://link?"))
        // The same link with another secret is refused by the server.
        val forged = link.replace(Regex("s=[^&]+"), "s=yanlis")
        assertEquals("bad_secret", apiError { api.approveDeviceLink(session.sessionId, forged, null) }.errorType)
        // A password account approves only after re-entering the password (step-up).
        assertTrue(ChatUtils.isStepUpRequired(apiError { api.approveDeviceLink(session.sessionId, link, null) }))
        // Re-entering the password yields a step_up_token. The approval that uses it must succeed,
        // since any exception would fail the test.
        val stepUp = api.callApi("/v1/auth/step-up", session.sessionId, "POST", JSONObject().put("password", "sifre-gul"))
        api.approveDeviceLink(session.sessionId, link, stepUp.getString("step_up_token"))
    }
}
