/*
 * Wraps the chat server's REST API in blocking calls that each return a parsed JSON reply or a
 * model object. Most methods build a route with conversationPath and encodePathSegment, drop null
 * fields with buildJson, and go through callApi, which adds fixed headers in newRequestBuilder and
 * hands the request to execute. execute reads the whole reply as JSON and turns any non-2xx status
 * into an ApiException. Three OkHttp clients with different timeouts carry the traffic, and every
 * route-based request reads resolveBaseUrl at build time, so the companion's baseUrlOverride
 * redirects calls already in flight.
 */
package app.chat2

import network.AppInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.net.URLEncoder
import java.time.Instant
import java.util.concurrent.TimeUnit

/** Largest file uploadMedia accepts (4000 MiB); downloadToFile allows one more 8 MiB chunk. */
const val MAX_UPLOAD_BYTES: Long = 4000L shl 20

/**
 * baseUrl is a var and newRequestBuilder reads it on each request, so changing it affects the next
 * call without rebuilding the clients.
 */
class ApiClient(var baseUrl: String, val httpClient: OkHttpClient) {
    /**
     * Content type for every JSON body that callApi and the chunked-upload start request send.
     */
    val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    /**
     * newBuilder keeps httpClient's connection pool, dispatcher and interceptors, and changes only
     * the timeouts. It waits up to 180 s per read or write and caps the whole call at 300 s, for
     * uploads, backups, GIFs and images.
     */
    val uploadClient: OkHttpClient = httpClient.newBuilder()
        .readTimeout(180, TimeUnit.SECONDS)
        .writeTimeout(180, TimeUnit.SECONDS)
        .callTimeout(300, TimeUnit.SECONDS)
        .build()
    /**
     * A call timeout of 0 disables the overall deadline, so a large download is bounded only by
     * the 900 s allowed between reads.
     */
    val downloadClient: OkHttpClient = httpClient.newBuilder()
        .readTimeout(900, TimeUnit.SECONDS)
        .writeTimeout(180, TimeUnit.SECONDS)
        .callTimeout(0, TimeUnit.SECONDS)
        .build()

    /**
     * Redirects are not followed, so a 3xx reply reaches execute as an unsuccessful status and is
     * raised as an ApiException. The 45 s read and call timeouts become the base for the two
     * derived clients.
     */
    constructor(baseUrl: String) : this(
        baseUrl,
        OkHttpClient.Builder()
            .dns(AppDns)
            .addInterceptor(AppInterceptor)
            .followRedirects(false)
            .followSslRedirects(false)
            .retryOnConnectionFailure(true)
            .readTimeout(45, TimeUnit.SECONDS)
            .callTimeout(45, TimeUnit.SECONDS)
            .build()
    )

    fun getBackupMeta(token: String?): BackupMeta {
        // A missing "backup" object is replaced by an empty one, which gives exists=false, size 0
        // and empty strings rather than an exception.
        val backup = callApi("/v1/me/backup/meta", token).optJSONObject("backup") ?: JSONObject()
        return BackupMeta(
            backup.optBoolean("exists"), backup.optLong("size_bytes"),
            backup.optStringOr("sha256", ""), backup.optStringOr("updated_at", "")
        )
    }

    @Throws(JSONException::class)
    fun startLiveLocation(
        token: String?,
        conversationId: String,
        clientId: String?,
        lat: Double,
        lng: Double,
        accuracyM: Double?,
        capturedAtMs: Long,
        durationSec: Int,
    ): LiveLocationStartResult {
        // buildJson leaves out a null clientId or accuracyM, so those keys are simply absent from
        // the POST body.
        val response = callApi(
            "${conversationPath(conversationId)}/live-locations",
            token,
            "POST",
            buildJson(
                Pair("client_id", clientId),
                Pair("lat", lat),
                Pair("lng", lng),
                Pair("accuracy_m", accuracyM),
                Pair("captured_at_ms", capturedAtMs),
                Pair("duration_sec", durationSec)
            )
        )
        // The reply must carry both a "message" object (otherwise getJSONObject throws
        // JSONException) and a "live_location" object (otherwise parseLiveLocation throws
        // IOException).
        val message = parseMessage(response.getJSONObject("message"))
        val liveLocation = parseLiveLocation(response)
        return LiveLocationStartResult(message, liveLocation)
    }

    fun updateLiveLocation(
        token: String?,
        conversationId: String,
        liveLocationId: String,
        sequence: Long,
        lat: Double,
        lng: Double,
        accuracyM: Double?,
        capturedAtMs: Long,
    ): LiveLocationState {
        // PATCH on the same per-share route that getLiveLocation reads with GET. The id is
        // percent-encoded so it stays one path segment.
        val response = callApi(
            "${conversationPath(conversationId)}/live-locations/${encodePathSegment(liveLocationId)}",
            token,
            "PATCH",
            buildJson(
                Pair("sequence", sequence),
                Pair("lat", lat),
                Pair("lng", lng),
                Pair("accuracy_m", accuracyM),
                Pair("captured_at_ms", capturedAtMs)
            )
        )
        return parseLiveLocation(response)
    }

    /**
     * Unlike its siblings, this method takes token as its third parameter, after sequence and
     * capturedAtMs, so positional callers must keep that order.
     */
    fun stopLiveLocation(
        sequence: Long,
        capturedAtMs: Long,
        token: String?,
        conversationId: String,
        liveLocationId: String,
    ): LiveLocationState {
        // Only the sequence and the timestamp are sent to the /stop sub-route, with no
        // coordinates.
        val response = callApi(
            "${conversationPath(conversationId)}/live-locations/${encodePathSegment(liveLocationId)}/stop",
            token,
            "POST",
            buildJson(
                Pair("sequence", sequence),
                Pair("captured_at_ms", capturedAtMs)
            )
        )
        return parseLiveLocation(response)
    }

    fun getLiveLocation(
        token: String?,
        conversationId: String,
        liveLocationId: String,
    ): LiveLocationState {
        val response = callApi(
            "${conversationPath(conversationId)}/live-locations/${encodePathSegment(liveLocationId)}",
            token
        )
        return parseLiveLocation(response)
    }

    fun listLiveLocations(
        token: String?,
        conversationId: String,
    ): List<LiveLocationState> {
        val response = callApi(conversationPath(conversationId) + "/live-locations", token)
        // Entries for which parseLocationShare gives null are dropped, so one unreadable share
        // shortens the list instead of failing the whole call.
        return parseArray(response, "live_locations") { parseLocationShare(it) }.filterNotNull()
    }

    fun callApi(
        route: String,
        token: String? = null,
        method: String = "GET",
        body: JSONObject? = null,
        extraHeaders: Map<String, String> = emptyMap(),
    ): JSONObject {
        // Write methods always send a body, even an empty one.
        val requestBody: RequestBody? = body?.toString()?.toRequestBody(jsonMediaType)
            ?: if (listOf("POST", "PUT", "PATCH", "DELETE").contains(method)) {
                // OkHttp's Request.Builder.method rejects POST, PUT and PATCH without a body, so
                // an empty JSON-typed body is supplied when body is null.
                ByteArray(0).toRequestBody(jsonMediaType)
            } else {
                null
            }
        // The route is appended to the resolved base URL, and the fixed X- headers and the
        // optional bearer token are set there.
        val request: Request.Builder = newRequestBuilder(route, token)
        request.method(method, requestBody)
        for ((key, value) in extraHeaders) {
            // Blank values are skipped so no empty header goes out. header() replaces a same-named
            // header, so an extra header can override one of the defaults.
            if (!value.isBlank()) request.header(key, value)
        }
        // Ordinary calls use httpClient, with its 45 s limits.
        return execute(request.build(), httpClient)
    }

    fun resolveMediaUrl(token: String?, path: String): String {
        // This matches the first UUID-shaped text anywhere in path. For example,
        // "/v1/media/123e4567-e89b-12d3-a456-426614174000" yields that id, and the address comes
        // from GET /v1/media/<id>/ticket.
        val mediaId = Regex("[0-9a-fA-F]{8}(?:-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}")
            .find(path)?.value
        val actualUrl = if (mediaId != null) {
            // The ticket reply must contain "url", otherwise JSONException.
            callApi("/v1/media/$mediaId/ticket", token).getString("url")
        } else path
        // Absolute http or https addresses are returned untouched, with no base URL applied.
        if (actualUrl.startsWith("https://") || actualUrl.startsWith("http://")) return actualUrl
        // Relative paths are joined with exactly one slash: a base ending in "/" and a path
        // starting with "/" lose both before "/" is put between them.
        return resolveBaseUrl(baseUrl).trimEnd('/') + "/" + actualUrl.trimStart('/')
    }

    fun lookupContacts(token: String?, phones: List<String?>): List<User> {
        val resp = callApi(
            "/v1/contacts/lookup", token, "POST",
            buildJson(Pair("phones", JSONArray(phones)))
        )
        // Each element of the reply's "users" array is mapped through parseUser.
        return parseArray(resp, "users") { parseUser(it) }
    }

    @Throws(JSONException::class)
    fun translateText(
        token: String?,
        conversationId: String,
        text: String?,
        target: String?,
    ): String {
        // A null text or target is left out of the body, and a reply without "text" throws
        // JSONException.
        return callApi(
            "/v1/translate", token, "POST",
            buildJson(
                Pair("conversation_id", conversationId), Pair("text", text),
                Pair(
                    "target",
                    target
                )
            )
        ).getString("text")
    }

    fun diagUpload(token: String, version: String?) {
        // Platform and category are fixed values, and a null version is omitted. The reply is
        // parsed by execute but not used.
        callApi(
            "/v1/diagnostics", token, "POST",
            buildJson(
                Pair("platform", "android"), Pair("version", version),
                Pair("category", "native_crash")
            )
        )
    }

    fun registerDevice(
        path: String,
        identityPubkey: String?,
        body: JSONObject,
    ): Session {
        // JSONObject.put returns the same object, so the caller's body is changed in place before
        // sending. A null identityPubkey leaves that key out. No bearer token is sent, because
        // this call creates the session.
        return parseSession(
            callApi(
                path,
                null,
                "POST",
                body
                    .put("identity_pubkey", identityPubkey)
                    .put("platform", "android")
                    .put("device_name", "Android Relay")
            )
        )
    }

    fun acceptFriendRequest(token: String?, userId: String) {
        // The user id is encoded as a single path segment.
        callApi("/v1/friends/" + encodePathSegment(userId) + "/accept", token, "POST")
    }

    /** Answers [userId]'s friend request: "accept" makes friends, any other answer declines it. */
    fun respondToRequest(token: String?, response: String, userId: String) {
        if (response == "accept") acceptFriendRequest(token, userId)
        else callApi("/v1/friends/" + encodePathSegment(userId), token, "DELETE")
    }

    fun reportMessage(token: String?, conversationId: String?, messageId: String?) {
        // The reason is a fixed value, and a null conversationId or messageId is dropped by
        // buildJson.
        callApi(
            "/v1/reports", token, "POST",
            buildJson(
                Pair("conversation_id", conversationId), Pair("target_id", messageId),
                Pair(
                    "reason",
                    "kullanici_sikayeti"
                )
            )
        )
    }

    fun restoreBackup(token: String?, blob: String) {
        val request = newRequestBuilder("/v1/me/backup", token)
        // The blob is sent as raw octet-stream bytes in a PUT, not as JSON.
        request.method("PUT", blob.toRequestBody("application/octet-stream".toMediaType()))
        // uploadClient's longer timeouts apply. A success reply that is not JSON still makes
        // execute throw IOException.
        execute(request.build(), uploadClient)
    }

    fun sendRsvp(
        token: String?,
        convId: String,
        messageId: String,
        choice: String?,
    ) {
        // The message id is encoded into the path, and a null choice leaves the body as "{}".
        callApi(
            "${conversationPath(convId)}/messages/${
                encodePathSegment(
                    messageId
                )
            }/rsvp",
            token,
            "POST",
            buildJson(Pair("choice", choice))
        )
    }

    @Throws(JSONException::class)
    fun updateProfile(token: String?, displayName: String?, bio: String?): User {
        // Null name or bio is left out of the PATCH body, and the reply must hold a "user" object.
        return parseUser(
            callApi(
                "/v1/me",
                token,
                "PATCH",
                buildJson(Pair("display_name", displayName), Pair("bio", bio))
            ).getJSONObject("user")
        )
    }

    /** A message as the socket and REST replies carry it. */
    fun parseMessage(json: JSONObject): Message = JsonMappers.parseWireMessage(json)

    /** The session [token] opens, with its user as the server has it now (no refresh token). */
    fun fetchSession(token: String): Session =
        Session(token, "", JsonMappers.parseUser(callApi("/v1/me", token).getJSONObject("user")), null)

    fun refreshSession(refreshToken: String): Session {
        // No access token is sent: the refresh token in the body is the only credential, and the
        // reply is parsed as a full Session.
        return parseSession(
            callApi(
                "/v1/auth/refresh",
                null,
                "POST",
                buildJson(Pair("refresh_token", refreshToken))
            )
        )
    }

    fun approveDeviceLink(token: String?, link: String?, stepUpToken: String?) {
        // Any link that AccountStore.parseLink does not turn into a Login ends here with
        // IllegalStateException.
        val login = AccountStore.parseLink(link.orEmpty()) as? Login
            ?: throw IllegalStateException("Geçerli cihaz bağlama karekodu gerekiyor")
        // The public key must be exactly 43 base64 characters plus one "=", the standard base64
        // length of 32 bytes. Anything else throws IllegalArgumentException before any request is
        // made.
        require(Regex("[A-Za-z0-9+/]{43}=").matches(login.publicKey)) {
            "İki cihazı da güncelleyip yeni karekod oluştur"
        }
        // The step-up header is added only for a non-blank stepUpToken. Otherwise an empty header
        // map is passed.
        callApi(
            "/v1/auth/qr/${encodePathSegment(login.id)}/approve",
            token,
            "POST",
            buildJson(
                Pair("secret", login.secret),
                Pair("identity_pubkey", login.publicKey)
            ),
            stepUpToken?.takeIf { it.isNotBlank() }?.let { mapOf("X-Step-Up-Token" to it) }
                ?: emptyMap()
        )
    }

    @Throws(JSONException::class)
    fun listPasskeys(token: String?): List<Pair<String, String>> {
        val resp = callApi("/v1/auth/passkeys", token)
        // "passkeys" is required and each entry must have "id" (both otherwise throw
        // JSONException). A missing "name" becomes "".
        val arr = resp.getJSONArray("passkeys")
        val out = ArrayList<Pair<String, String>>()
        for (i in 0 until arr.length()) {
            val k = arr.getJSONObject(i)
            out.add(Pair(k.getString("id"), k.optString("name")))
        }
        return out
    }

    fun removeMember(
        token: String?,
        conversationId: String,
        userId: String,
        ban: Boolean,
    ) {
        // Banning only appends the query "?ban=1" to the same DELETE route.
        callApi(
            "${conversationPath(conversationId)}/members/${encodePathSegment(userId)}${if (ban) "?ban=1" else ""}",
            token,
            "DELETE"
        )
    }

    fun resetPassword(email: String?, code: String?, password: String?): JSONObject {
        // Unauthenticated, and the raw reply object is returned to the caller.
        return callApi(
            "/v1/auth/password/recovery/reset",
            null,
            "POST",
            buildJson(Pair("email", email), Pair("code", code), Pair("password", password))
        )
    }

    fun sendMessage(
        token: String,
        convId: String,
        clientId: String,
        kind: String,
        body: String,
        ciphertext: String,
        ratchetHeader: String,
    ): JSONObject {
        // Blank ciphertext or ratchetHeader becomes null and is omitted. reply_to is passed as
        // null, so buildJson never puts it in the body.
        return callApi(
            conversationPath(convId) + "/messages",
            token,
            "POST",
            buildJson(
                Pair("client_id", clientId),
                Pair("kind", kind),
                Pair("body", body),
                Pair("ciphertext", if (ciphertext.isBlank()) null else ciphertext),
                Pair("ratchet_header", if (ratchetHeader.isBlank()) null else ratchetHeader),
                Pair("reply_to", null)
            )
        )
    }

    fun deleteAccount(token: String?, confirm: String?, stepUpToken: String?) {
        // Only "confirm" can reach the body: the password and reglock_pin pairs are null, so
        // buildJson omits them.
        val body = buildJson(Pair("confirm", confirm), Pair("password", null), Pair("reglock_pin", null))
        // The step-up token travels as the X-Step-Up-Token header, and only when it is non-blank.
        callApi(
            "/v1/me",
            token,
            "DELETE",
            body,
            stepUpToken?.takeIf { it.isNotBlank() }?.let { mapOf("X-Step-Up-Token" to it) }
                ?: emptyMap()
        )
    }

    @Throws(IOException::class)
    fun downloadGif(token: String?, url: String): ByteArray {
        // The remote URL is sent as the "u" query value, encoded with encodePathSegment so spaces
        // become %20 and "&" or "=" cannot split the query.
        val request = newRequestBuilder("/v1/gifs/media?u=" + encodePathSegment(url), token)
        request.method("GET", null)
        // Built through newRequestBuilder, so this call carries the bearer token, and it uses
        // uploadClient's timeouts.
        uploadClient.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw ApiException(null, response.code, "GIF indirilemedi", 0, "")
            }
            val body = response.body ?: throw IOException("GIF boş")
            // The first check uses the declared length. An unknown length reports -1 and passes,
            // which is why the running total is checked again below.
            if (body.contentLength() > 8388608L) throw IOException("GIF çok büyük")
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(8192)
            body.byteStream().use { input ->
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    // The limit is 8388608 bytes (8 MiB): a body of exactly 8 MiB is accepted and
                    // one more byte throws.
                    if (out.size() + read > 8388608) throw IOException("GIF çok büyük")
                    out.write(buffer, 0, read)
                }
            }
            return out.toByteArray()
        }
    }

    /** The bytes at [path] (a media path goes through its ticket's address first). */
    fun fetchFile(token: String?, path: String): ByteArray {
        // The final request is built directly, so it has none of newRequestBuilder's headers and
        // no Authorization. Only the ticket lookup inside resolveMediaUrl is authenticated.
        val request = Request.Builder().url(resolveMediaUrl(token, path)).get().build()
        downloadClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw ApiException(null, response.code, "Dosya indirilemedi", 0, "")
            // The whole body is read into memory, and a null body throws IOException.
            return response.body?.bytes() ?: throw IOException("Dosya boş")
        }
    }

    /** The server's listing at [path], as it answers it. */
    fun list(token: String?, path: String): JSONObject = callApi(path, token)

    fun downloadImage(token: String?, mediaId: String): ByteArray {
        // The constructed path always contains the id, so resolveMediaUrl fetches a ticket only
        // when mediaId is UUID-shaped. Otherwise the path is joined to the base URL.
        val url = resolveMediaUrl(token, "/v1/media/$mediaId")
        val request = Request.Builder()
            .url(url)
            .method("GET", null)
            .build()
        uploadClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw ApiException(null, response.code, "Görsel indirilemedi", 0, "")
            }
            val body = response.body ?: throw IOException("Görsel boş")
            val bytes = body.bytes()
            // The size is checked only after the full body has been read. More than 1048576 bytes
            // (1 MiB) is rejected.
            if (bytes.size > 1048576) throw IOException("Görsel çok büyük")
            return bytes
        }
    }

    fun listMessages(token: String?, conversationId: String, beforeSeq: Long?): List<ChatMessage> {
        // A null beforeSeq asks without a cursor. Otherwise "?before_seq=N" asks for the page
        // older than sequence N.
        val query = if (beforeSeq == null) "" else "?before_seq=$beforeSeq"
        return parseArray(
            callApi(conversationPath(conversationId) + "/messages" + query, token),
            "messages"
        ) { parseMessage(it) }
    }

    fun openDirectConversation(token: String?, userId: String?, secret: Boolean): Conversation {
        // The reply's "conversation" object is required, and "secret" is always sent because a
        // Boolean is never null.
        return parseConversation(
            callApi(
                "/v1/conversations/direct",
                token,
                "POST",
                buildJson(Pair("user_id", userId), Pair("secret", secret))
            ).getJSONObject("conversation")
        )
    }

    fun markMessageOpened(token: String?, convId: String, messageId: String) {
        // POST with an empty JSON body, and the reply is ignored.
        callApi(
            conversationPath(convId) + "/messages/" + encodePathSegment(messageId) + "/open",
            token,
            "POST"
        )
    }

    fun loginWithFirebasePhone(idToken: String, key: String, reglockPin: String): Session {
        // key becomes identity_pubkey through registerDevice, and a blank reglock PIN is omitted.
        return registerDevice(
            "/v1/auth/phone/firebase", key,
            buildJson(
                Pair("id_token", idToken),
                Pair("reglock_pin", if (reglockPin.isBlank()) null else reglockPin)
            )
        )
    }

    fun sendPhoneCode(phone: String, channel: String?, hash: String, recaptcha: String): JSONObject {
        // Unauthenticated. Blank hash and recaptcha values are dropped, and the raw reply is
        // returned.
        return callApi(
            "/v1/auth/phone/send",
            null,
            "POST",
            buildJson(
                Pair("phone", phone),
                Pair("channel", channel),
                Pair("sms_hash", if (hash.isBlank()) null else hash),
                Pair("recaptcha_token", if (recaptcha.isBlank()) null else recaptcha)
            )
        )
    }

    fun verifyPhoneCode(
        phone: String?,
        code: String?,
        key: String,
        reglockPin: String,
        reglockToken: String,
    ): Session {
        // Like loginWithFirebasePhone, this goes through registerDevice. Blank PIN and reglock
        // token are omitted so only the values supplied are sent.
        return registerDevice(
            "/v1/auth/phone/verify", key,
            buildJson(
                Pair("phone", phone),
                Pair("code", code),
                Pair("reglock_pin", if (reglockPin.isBlank()) null else reglockPin),
                Pair("reglock_token", if (reglockToken.isBlank()) null else reglockToken)
            )
        )
    }

    @Throws(JSONException::class)
    fun getPresence(token: String?, userId: String): Pair<String, String?> {
        val presence = callApi("/v1/users/" + encodePathSegment(userId) + "/presence", token)
            .getJSONObject("presence")
        // A missing "state" gives "".
        val state = presence.optString("state")
        // isNull is true for both an absent key and a JSON null, so either case gives a null
        // last-seen value.
        val lastSeen = if (presence.isNull("last_seen")) null else presence.optString("last_seen")
        return Pair(state, lastSeen)
    }

    fun getInvite(token: String?, code: String): InvitePreview {
        val invite = callApi("/v1/invites/" + encodePathSegment(code), token).getJSONObject("invite")
        // Missing fields fall back to "", 0 and false instead of throwing. Only the "invite"
        // object itself is required.
        return InvitePreview(
            invite.optStringOr("title", ""),
            invite.optInt("member_count"),
            invite.optBoolean("channel"),
            invite.optBoolean("member")
        )
    }

    fun newRequestBuilder(route: String, token: String?): Request.Builder {
        val builder = Request.Builder()
        // Trailing slashes are trimmed from the base and route is appended verbatim, so route must
        // begin with "/". A base of ".../" plus "/v1/me" gives a single slash.
        builder.url(resolveBaseUrl(baseUrl).trimEnd('/') + route)
        builder.header("X-Platform", "android")
        builder.header("X-Device-Name", "Android Relay")
        builder.header("X-Whyo-App", "85")
        // Only a null token skips the header. An empty string still sends "Bearer ".
        if (token != null) {
            builder.header("Authorization", "Bearer $token")
        }
        return builder
    }

    fun sendFriendRequest(token: String?, userId: String, username: String, qrToken: String): JSONObject {
        // Each blank identifier is dropped, so the body holds only the identifiers the caller
        // actually supplied.
        return callApi(
            "/v1/friends/request",
            token,
            "POST",
            buildJson(
                Pair("user_id", if (userId.isBlank()) null else userId),
                Pair("username", if (username.isBlank()) null else username),
                Pair("qr_token", if (qrToken.isBlank()) null else qrToken)
            )
        )
    }

    @Throws(JSONException::class)
    fun uploadAvatar(file: File, token: String?, mime: String): User {
        val request = newRequestBuilder("/v1/me/avatar", token)
        // The file is sent as the raw request body with the caller's mime, not as multipart. A
        // malformed mime string makes toMediaType throw IllegalArgumentException.
        request.method("POST", file.asRequestBody(mime.toMediaType()))
        return parseUser(execute(request.build(), uploadClient).getJSONObject("user"))
    }

    fun setCredentials(
        token: String?,
        displayName: String?,
        username: String?,
        password: String?,
        email: String?,
        emailCode: String?,
    ): User {
        // Every null argument is omitted, and the reply must contain "user".
        return parseUser(
            callApi(
                "/v1/me/credentials",
                token,
                "POST",
                buildJson(
                    Pair("display_name", displayName),
                    Pair("username", username),
                    Pair("password", password),
                    Pair("email", email),
                    Pair("email_code", emailCode)
                )
            ).getJSONObject("user")
        )
    }

    fun scheduleMessage(sendAtMs: Long, token: String?, conversationId: String, body: String) {
        // Instant.toString renders sendAtMs as an ISO-8601 UTC timestamp ending in "Z".
        callApi(
            conversationPath(conversationId) + "/scheduled",
            token,
            "POST",
            buildJson(
                Pair("body", body),
                Pair("send_at", Instant.ofEpochMilli(sendAtMs).toString())
            )
        )
    }

    /** The server answers with the conversation, its members' roles as they now are. */
    fun setMemberRole(token: String?, conversationId: String, userId: String, role: String?): JSONObject {
        // The user id is encoded into the path, and a null role leaves the body empty.
        return callApi(
            conversationPath(conversationId) + "/members/" + encodePathSegment(userId) + "/role",
            token,
            "POST",
            buildJson(Pair("role", role))
        )
    }

    fun blockUser(token: String, userId: String): JSONObject {
        // The reply object is returned as the server sends it.
        return callApi("/v1/users/" + encodePathSegment(userId) + "/block", token, "POST")
    }

    fun transcribeMessage(token: String?, conversationId: String, messageId: String): JSONObject {
        // buildJson() with no pairs sends the body "{}".
        return callApi(
            conversationPath(conversationId) + "/messages/" + encodePathSegment(messageId) + "/transcribe",
            token,
            "POST",
            buildJson()
        )
    }

    fun sendBotCallback(token: String?, convId: String, messageId: String, data: String) {
        // The callback data is sent as the single "data" field.
        callApi(
            conversationPath(convId) + "/messages/" + encodePathSegment(messageId) + "/bot-callback",
            token,
            "POST",
            buildJson(Pair("data", data))
        )
    }

    fun createCallLink(token: String?, conversationId: String, guest: Boolean): JSONObject {
        // media is always "video". guest=false becomes null and is left out, so "guest" appears
        // only as true.
        return callApi(
            conversationPath(conversationId) + "/call-link",
            token,
            "POST",
            buildJson(Pair("media", "video"), Pair("guest", if (guest) true else null))
        )
    }

    fun uploadMedia(file: File, token: String, mime: String, encrypted: Boolean): Triple<String, String, String> {
        // Files above 24 MiB go through the resumable chunked upload.
        if (file.length() > 25165824L) {
            // Encrypted uploads are named "encrypted.bin" so the real file name is not sent.
            val uploadName = if (!encrypted) file.name else "encrypted.bin"
            // MediaUploader receives this client, the token and the encryption flag, and performs
            // the chunk sends and the final completion used below.
            val uploader = MediaUploader(this, token, encrypted)
            val sleep = ThreadSleepFunction
            val size = file.length()
            require(size > 0L) { "Boş dosya yüklenemez" }
            // MAX_UPLOAD_BYTES shr 30 is 4000 shr 10 = 3, so the message states a whole-GB figure
            // rounded down.
            require(size <= MAX_UPLOAD_BYTES) { "Dosya en fazla ${MAX_UPLOAD_BYTES shr 30} GB olabilir" }
            val start = newRequestBuilder("/v1/media/uploads", token)
            // "enc" is present only for encrypted uploads, and size is the file length checked
            // just above.
            val startBody = buildJson(
                Pair("name", uploadName),
                Pair("mime", mime),
                Pair("size", size),
                Pair("enc", if (encrypted) "wmv1" else null)
            ).toString()
            start.method("POST", startBody.toRequestBody(jsonMediaType))
            // The session reply must contain "id", otherwise JSONException, and that happens
            // before the cancel handler below is active.
            val session = execute(start.build(), uploadClient)
            val uploadId = session.getString("id")
            // The server may choose the chunk size. Without "chunk" it defaults to 8388608 bytes
            // (8 MiB).
            val chunkSize = session.optInt("chunk", 8388608)
            val complete = try {
                RandomAccessFile(file, "r").use { raf ->
                    var offset = 0L
                    var failures = 0
                    while (offset < size) {
                        // The last chunk is shorter: for a 20 MiB file with 8 MiB chunks the loop
                        // reads 8, 8 and 4 MiB.
                        val chunk = ByteArray(minOf(chunkSize.toLong(), size - offset).toInt())
                        raf.seek(offset)
                        raf.readFully(chunk)
                        try {
                            val result = uploader.uploadChunk(uploadId, offset, chunk)
                            // The next offset always comes from the server's answer, so a conflict
                            // resumes where the server says it is, not where the client thought.
                            offset = when (result) {
                                is OkOffset -> result.offset
                                is ConflictOffset -> result.serverOffset
                            }
                            // Any success resets the failure count, so only consecutive failures
                            // count toward the limit.
                            failures = 0
                        } catch (e: IOException) {
                            val attempt = failures + 1
                            if (attempt > 5) throw e
                            // The backoff doubles: attempts 1 to 5 sleep 500, 1000, 2000, 4000 and
                            // 8000 ms, and a sixth consecutive IOException is rethrown.
                            sleep(500L * (1L shl failures))
                            // Ask the server how far the upload got; keep the local offset if that fails too.
                            val fallback = offset
                            offset = runCatching {
                                val query = newRequestBuilder("/v1/media/uploads/" + encodePathSegment(uploadId), token)
                                query.method("GET", null)
                                execute(query.build(), uploadClient).getLong("offset")
                            }.getOrDefault(fallback)
                            failures = attempt
                        }
                        minOf(offset, size)
                    }
                }
                // Runs only after the loop has reached size, and its reply is the object read
                // below.
                uploader.completeUpload(uploadId)
            } catch (e: Exception) {
                // Any exception after the session has started triggers a best-effort DELETE of the
                // upload. A failure of that DELETE is swallowed so the original exception is the
                // one rethrown.
                runCatching {
                    val cancel = newRequestBuilder("/v1/media/uploads/" + encodePathSegment(uploadId), token)
                    cancel.delete()
                    execute(cancel.build(), uploadClient)
                }
                throw e
            }
            val media = complete.getJSONObject("media")
            val mediaId = media.getString("id")
            val url = media.optStringOr("url", "")
            // Without a "url" in the reply, the media route built from the id is used instead.
            val resolvedUrl = if (url.isBlank()) "/v1/media/$mediaId" else url
            val kind = complete.optStringOr("kind", "")
            // In this chunked path a missing kind always becomes "file", unlike the mime-based
            // fallback of the multipart path.
            return Triple(mediaId, resolvedUrl, if (kind.isBlank()) "file" else kind)
        }
        // Files up to 24 MiB go in one multipart POST.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        if (encrypted) {
            builder.addFormDataPart("enc", "wmv1")
        }
        val fileName = if (!encrypted) file.name else "encrypted.bin"
        // Encrypted parts are typed octet-stream instead of the caller's mime.
        val partType = (if (encrypted) "application/octet-stream" else mime).toMediaType()
        builder.addFormDataPart("file", fileName, file.asRequestBody(partType))
        val body = builder.build()
        val request = newRequestBuilder("/v1/media", token)
        request.method("POST", body)
        // uploadClient's 300 s call cap covers the whole upload.
        val response = execute(request.build(), uploadClient)
        val media = response.getJSONObject("media")
        val mediaId = media.getString("id")
        var url = media.optStringOr("url", "")
        if (url.isBlank()) {
            url = "/v1/media/$mediaId"
        }
        var kind = response.optStringOr("kind", "")
        if (kind.isBlank()) {
            // The fallback uses the top-level mime type: "video/mp4" gives "video", while
            // "application/pdf" is not in the list and gives "file".
            val type = mime.substringBefore('/').takeIf { listOf("image", "video", "audio").contains(it) }
            kind = type ?: "file"
        }
        return Triple(mediaId, url, kind)
    }

    fun getConversation(token: String, id: String): Conversation {
        // The reply must contain "conversation", otherwise JSONException.
        return parseConversation(callApi(conversationPath(id), token).getJSONObject("conversation"))
    }

    fun votePoll(token: String?, convId: String, messageId: String, optionId: String) {
        // The chosen option id is sent as the single body field.
        callApi(
            conversationPath(convId) + "/messages/" + encodePathSegment(messageId) + "/vote",
            token,
            "POST",
            buildJson(Pair("option_id", optionId))
        )
    }

    @Throws(JSONException::class)
    fun createChannel(token: String?, title: String?, description: String?, handle: String?): Conversation {
        // Null title, description or handle are left out of the body.
        return parseConversation(
            callApi(
                "/v1/channels",
                token,
                "POST",
                buildJson(Pair("title", title), Pair("description", description), Pair("handle", handle))
            ).getJSONObject("conversation")
        )
    }

    fun createGroup(token: String?, title: String?, userIds: List<String?>, encrypted: Boolean): Conversation {
        // "encrypted" is always sent, and the user ids go as a JSON array.
        return parseConversation(
            callApi(
                "/v1/conversations/group",
                token,
                "POST",
                buildJson(
                    Pair("title", title),
                    Pair("user_ids", JSONArray(userIds)),
                    Pair("encrypted", encrypted)
                )
            ).getJSONObject("conversation")
        )
    }

    fun postStatus(token: String?, body: String, mediaId: String) {
        // A blank mediaId is omitted, so a text-only status carries just its body.
        callApi(
            "/v1/statuses",
            token,
            "POST",
            buildJson(Pair("body", body), Pair("media_id", if (mediaId.isBlank()) null else mediaId))
        )
    }

    @Throws(JSONException::class)
    fun createStickerPack(token: String?, title: String?, mediaIds: ArrayList<String>) {
        // Each media id is wrapped as its own {"media_id": id} object.
        val stickers = mediaIds.map { JSONObject().put("media_id", it) }
        val pack = callApi(
            "/v1/sticker-packs",
            token,
            "POST",
            buildJson(Pair("title", title), Pair("stickers", JSONArray(stickers)))
        ).getJSONObject("pack")
        // The parsed pack is not returned, but a reply without "pack" still throws JSONException
        // at the line above.
        parseStickerPack(pack)
    }

    fun answerJoinRequest(token: String, conversationId: String, userId: String, approve: Boolean): JSONObject {
        // "approve" is always present, true or false, and the raw reply is returned.
        return callApi(
            conversationPath(conversationId) + "/join-requests/" + encodePathSegment(userId),
            token,
            "POST",
            buildJson(Pair("approve", approve))
        )
    }

    /** Joins a public channel by its id; the server answers with the conversation. */
    fun joinConversation(token: String, channelId: String): Conversation =
        JsonMappers.parseConversation(callApi("/v1/channels/" + encodePathSegment(channelId) + "/join", token, "POST").getJSONObject("conversation"))

    @Throws(JSONException::class)
    fun listDevices(token: String, userId: String): List<JSONObject> {
        // A reply without a "devices" array gives an empty list.
        val devices = callApi("/v1/keys/" + encodePathSegment(userId) + "/devices", token)
            .optJSONArray("devices")
            ?: return emptyList()
        // Each element must be an object, otherwise getJSONObject throws JSONException.
        return (0 until devices.length()).map { devices.getJSONObject(it) }
    }

    @Throws(IOException::class)
    fun downloadToFile(file: File, url: String) {
        // url is used as given, with no base URL and no auth headers from newRequestBuilder.
        val request = Request.Builder()
            .url(url)
            .method("GET", null)
            .build()
        downloadClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw ApiException(null, response.code, "Medya indirilemedi", 0, "")
            }
            val body = response.body ?: throw IOException("Medya boş")
            // 4202692608 is MAX_UPLOAD_BYTES plus one 8 MiB chunk (4000 MiB + 8 MiB), checked
            // first against the declared length.
            if (body.contentLength() > 4202692608L) throw IOException("Medya çok büyük")
            // FileOutputStream replaces any existing content of file.
            BufferedOutputStream(FileOutputStream(file), 8192).use { output ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(8192)
                    var total = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        total += read.toLong()
                        // The running total covers bodies with no declared length, and throws as
                        // soon as it passes the same limit.
                        if (total > 4202692608L) throw IOException("Medya çok büyük")
                        output.write(buffer, 0, read)
                    }
                }
            }
        }
    }

    fun downloadBackup(token: String?): String {
        val request = newRequestBuilder("/v1/me/backup", token)
        request.method("GET", null)
        // Authenticated through newRequestBuilder, on uploadClient.
        uploadClient.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw ApiException(null, response.code, "Yedek indirilemedi", 0, "")
            }
            val body = response.body ?: throw IOException("Yedek boş")
            // The whole backup is read into memory as a single string.
            return body.string()
        }
    }

    companion object {
        /**
         * The base-URL setting: set (or the system property "whyo.base_url" set), every ApiClient
         * and chat socket talks to that server, e.g. a local backend, instead of the base URL it
         * was given. Unset, the given URLs stay.
         */
        @JvmStatic
        @Volatile
        var baseUrlOverride: String? = null

        /**
         * An override takes precedence over the system property, which takes precedence over url.
         * A non-null but blank override stops the property from being consulted at all: override
         * "" falls straight back to url.
         */
        @JvmStatic
        fun resolveBaseUrl(url: String): String =
            (baseUrlOverride ?: System.getProperty("whyo.base_url"))?.takeIf { it.isNotBlank() } ?: url

        // Null values are left out of the JSON object.
        @JvmStatic
        fun buildJson(vararg pairs: Pair<String, Any?>): JSONObject {
            // put replaces the value of an earlier pair with the same key, so the last pair wins.
            val json = JSONObject()
            for ((key, value) in pairs) {
                if (value != null) {
                    json.put(key, value)
                }
            }
            return json
        }

        @JvmStatic
        fun encodePathSegment(value: String): String {
            // URLEncoder produces form encoding, so "+" (a space) is rewritten to %20. A literal
            // "+" is already %2B and is untouched: "a b+c" becomes "a%20b%2Bc". "/" becomes %2F,
            // so the value cannot add path levels.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20")
        }

        @JvmStatic
        fun conversationPath(conversationId: String): String {
            // Every conversation-scoped route starts here, with the id encoded as one segment.
            return "/v1/conversations/" + encodePathSegment(conversationId)
        }

        @JvmStatic
        fun execute(request: Request, client: OkHttpClient): JSONObject {
            client.newCall(request).execute().use { response ->
                val rawBody = response.body?.string() ?: ""
                // A blank body is parsed as "{}", so an empty success reply yields an empty
                // object. A body that is not JSON leaves payload null.
                val parserResult = runCatching { JSONObject(if (rawBody.isBlank()) "{}" else rawBody) }
                val payload = parserResult.getOrNull()
                if (!response.isSuccessful) {
                    val error = payload?.optJSONObject("error")
                    // The error code and message come from the "error" object when present,
                    // otherwise the message is "HTTP " plus the status, e.g. "HTTP 503".
                    // retry_after defaults to 0, and reglock_token is read from the top level,
                    // defaulting to "".
                    throw ApiException(
                        error?.optNonBlank("code"),
                        response.code,
                        error?.optNonBlank("message") ?: ("HTTP " + response.code),
                        error?.optInt("retry_after", 0) ?: 0,
                        payload?.optString("reglock_token") ?: ""
                    )
                }
                // A successful status with a body that is not JSON throws IOException rather than
                // returning an empty object.
                return payload ?: throw IOException("Sunucudan geçersiz yanıt geldi")
            }
        }

        @JvmStatic
        fun parseLiveLocation(response: JSONObject): LiveLocationState {
            // A missing "live_location", or one that parseLocationShare cannot read, becomes an
            // IOException.
            return parseLocationShare(response.optJSONObject("live_location"))
                ?: throw IOException("Geçersiz canlı konum yanıtı")
        }
    }
}
