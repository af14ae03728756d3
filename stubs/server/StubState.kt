// Backend stand-in (stubs/server): the app's backend can't be had, so this keeps its state in memory:
// users, sessions, conversations with members and messages, uploads and the smaller records the routes serve.
package stubs.server

import org.json.JSONArray
import org.json.JSONObject
import java.security.SecureRandom
import java.time.Instant
import java.util.UUID

/** An error reply in the shape the client reads: `{error:{code,message,retry_after}}` (+ reglock_token). */
class StubError(
    val status: Int,
    val code: String,
    message: String,
    val retryAfter: Int = 0,
    val extra: JSONObject? = null,
) : RuntimeException(message) {
    fun toJson(): JSONObject {
        val error = JSONObject().put("code", code).put("message", message)
        if (retryAfter > 0) error.put("retry_after", retryAfter)
        val body = JSONObject().put("error", error)
        extra?.keys()?.forEach { body.put(it, extra.get(it)) }
        return body
    }
}

fun newId(): String = UUID.randomUUID().toString()

fun now(): String = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString()

class StubUser(val id: String, var phone: String) {
    var username = ""
    var displayName = ""
    var bio = ""
    var email = ""
    var password: String? = null
    var avatarMediaId: String? = null
    var identityPubkey = ""
    var reglockPin: String? = null
    var qrToken = newId()
    var lastSeen: String? = null
    var prekeys: JSONObject? = null
    /** Privacy keys the user has set (PUT /v1/me/privacy). */
    val privacy = JSONObject()
    val friends = LinkedHashSet<String>()
    val incoming = LinkedHashSet<String>()
    val blocked = HashSet<String>()
    val stars = LinkedHashSet<String>()
    val avatarColor = "#" + id.replace("-", "").take(6)

    fun toJson(state: StubState, viewer: String?): JSONObject {
        val relation = when {
            viewer == id -> "self"
            viewer != null && viewer in friends -> "friend"
            viewer != null && viewer in incoming -> "request_sent"
            viewer != null && state.users[viewer]?.incoming?.contains(id) == true -> "request_received"
            else -> "none"
        }
        val json = JSONObject()
            .put("id", id).put("username", username).put("display_name", displayName.ifBlank { username.ifBlank { phone } })
            .put("avatar_color", avatarColor).put("identity_pubkey", identityPubkey).put("relation", relation)
            .put("bio", bio).put("avatar_url", avatarMediaId?.let { "/v1/media/$it" } ?: "")
            .put("role", "user").put("nickname", "")
        // Own account only: e-mail and the credential state.
        if (viewer == id) {
            json.put("email", email).put("credentials_set", password != null).put("credentials_until", "")
                .put("credentials_expired", false).put("phone", phone)
        }
        return json
    }
}

class StubSession(val userId: String, val deviceId: String, var accessToken: String, var refreshToken: String, var expiresAtMs: Long)

class StubMessage(
    val id: String,
    val conversationId: String,
    val senderId: String,
    val seq: Long,
    val kind: String,
    var body: String?,
    val clientId: String,
    val replyTo: String?,
    val ciphertext: String?,
    val ratchetHeader: String?,
) {
    val createdAt = now()
    val createdMs = System.currentTimeMillis()
    var deletedAt: String? = null
    val viewedBy = HashSet<String>()
    val reactions = LinkedHashMap<String, String>()
    /** The message's tag as the sender gave it, like "topic:<topic id>" in a forum. */
    var meta: String? = null

    fun toJson(viewer: String?): JSONObject {
        val json = JSONObject()
            .put("id", id).put("conversation_id", conversationId).put("sender_id", senderId).put("seq", seq)
            .put("kind", kind).put("body", body ?: "").put("created_at", createdAt).put("client_id", clientId)
            .put("viewed", viewer != null && viewer in viewedBy)
        replyTo?.let { json.put("reply_to", it) }
        deletedAt?.let { json.put("deleted_at", it) }
        meta?.let { json.put("meta", it) }
        ciphertext?.let { json.put("ciphertext", it) }
        ratchetHeader?.let { json.put("ratchet_header", it) }
        if (reactions.isNotEmpty()) {
            val byEmoji = JSONObject()
            reactions.forEach { (user, emoji) -> byEmoji.put(emoji, (byEmoji.optJSONArray(emoji) ?: JSONArray()).put(user)) }
            json.put("reactions", byEmoji)
        }
        return json
    }
}

class StubConversation(val id: String, var type: String, val createdBy: String) {
    var title = ""
    var description = ""
    var handle = ""
    var encrypted = false
    var channel = false
    var disappearSec = 0
    var theme = ""
    var protectContent = false
    var forum = false
    var voiceLive = false
    var joinApproval = false
    var slowModeSec = 0
    var sendPolicy = "all"
    var inviteCode = newId().replace("-", "").take(10)
    var discussionId = ""
    /** member id -> role (admin, member); the creator is [createdBy] */
    val members = LinkedHashMap<String, String>()
    val joinRequests = LinkedHashSet<String>()
    val bans = LinkedHashSet<String>()
    val adminLog = ArrayList<JSONObject>()
    val messages = ArrayList<StubMessage>()
    val readSeq = HashMap<String, Long>()
    val archived = HashSet<String>()
    val pinned = HashSet<String>()
    val muted = HashSet<String>()
    /** Members who turned this chat's vibration off. */
    val noVibration = HashSet<String>()
    val drafts = HashMap<String, String>()
    val clearedSeq = HashMap<String, Long>()
    val liveLocations = LinkedHashMap<String, JSONObject>()
    var nextSeq = 1L

    fun toJson(state: StubState, viewer: String): JSONObject {
        val visible = messages.filter { it.seq > (clearedSeq[viewer] ?: 0L) }
        val last = visible.lastOrNull()
        val read = readSeq[viewer] ?: 0L
        val peerId = if (type == "direct" || type == "secret") members.keys.firstOrNull { it != viewer } else null
        val json = JSONObject()
            .put("id", id).put("type", type).put("title", title).put("description", description)
            .put("unread", visible.count { it.seq > read && it.senderId != viewer })
            .put("disappear_sec", disappearSec)
            // A bot that wrote here is listed with the members, so its messages carry its name.
            .put("members", JSONArray(members.keys.mapNotNull { state.users[it]?.toJson(state, viewer)?.put("role", members[it]) } +
                messages.map { it.senderId }.distinct().mapNotNull { state.bots[it] }.map { JSONObject().put("id", it.getString("id")).put("username", it.getString("username")).put("display_name", it.optString("display_name")) }))
            .put("seal_keys", JSONArray())
            .put("archived", viewer in archived).put("pinned", viewer in pinned).put("muted", viewer in muted)
            .put("vibration", viewer !in noVibration)
            .put("my_role", members[viewer] ?: "").put("created_by", createdBy).put("encrypted", encrypted || type == "secret")
            .put("channel", channel).put("handle", handle).put("member_count", members.size)
            .put("discussion_id", discussionId).put("send_policy", if (channel) "admins" else sendPolicy)
            .put("slow_mode_sec", slowModeSec).put("join_approval", joinApproval).put("unread_mentions", 0)
            .put("theme", theme).put("is_request", false).put("protect_content", protectContent)
            .put("forum", forum).put("voice_live", voiceLive)
            .put("peer_read_seq", members.keys.filter { it != viewer }.maxOfOrNull { readSeq[it] ?: 0L } ?: 0L)
        if (last != null) {
            json.put("last_message_preview", if (last.ciphertext != null) "" else app.chat2.messagePreview(4, last.kind, last.body, false).take(120))
                .put("last_message_at", last.createdAt)
        }
        peerId?.let { state.users[it] }?.let { json.put("peer", it.toJson(state, viewer)) }
        // Owners and admins of groups and channels get the invite link (AccountStore.parseLink reads /join?code=).
        if (type != "direct" && type != "secret" && type != "saved" && members[viewer] in listOf("owner", "admin")) {
            json.put("invite_link", "https://links.example/join?code=$inviteCode")
        }
        return json
    }
}

class StubUpload(val id: String, val ownerId: String, val name: String, val mime: String, val size: Long, val encrypted: Boolean) {
    val data = java.io.ByteArrayOutputStream()
}

class StubMedia(val id: String, val ownerId: String, val name: String, val mime: String, val bytes: ByteArray) {
    val kind: String
        get() = mime.substringBefore('/').takeIf { it in listOf("image", "video", "audio") } ?: "file"
}

/** Everything the stand-in remembers. All access goes through the lock of this object. */
class StubState {
    val random = SecureRandom()
    val users = LinkedHashMap<String, StubUser>()
    val sessions = LinkedHashMap<String, StubSession>()
    val conversations = LinkedHashMap<String, StubConversation>()
    val uploads = HashMap<String, StubUpload>()
    val media = HashMap<String, StubMedia>()
    val mediaTickets = HashMap<String, Pair<String, Long>>()
    val wsTickets = HashMap<String, Pair<String, Long>>()
    /** phone (or "email:<address>") -> code, expiry, sent-at, failed attempts */
    val codes = HashMap<String, LongArray>()
    val codeText = HashMap<String, String>()
    val firebaseTokens = HashMap<String, String>()
    val deviceLinks = HashMap<String, JSONObject>()
    val backups = HashMap<String, Pair<String, String>>()
    /** Published Android releases: version name -> APK bytes. */
    val androidReleases = LinkedHashMap<String, ByteArray>()
    val reports = ArrayList<JSONObject>()
    val bots = LinkedHashMap<String, JSONObject>()
    val communities = LinkedHashMap<String, JSONObject>()
    val stickerPacks = LinkedHashMap<String, JSONObject>()
    val installedPacks = HashMap<String, MutableSet<String>>()
    val statuses = ArrayList<JSONObject>()
    val calls = LinkedHashMap<String, JSONObject>()
    val pushSubscriptions = HashMap<String, JSONObject>()
    val scheduled = ArrayList<JSONObject>()
    val floodNext = HashMap<String, Int>()
    /** step-up token -> user id, expiry */
    val stepUps = HashMap<String, Pair<String, Long>>()
    /** reglock token -> the phone whose code it stands for */
    val reglockTokens = HashMap<String, String>()

    var accessTtlMs = 15 * 60_000L
    var smsCooldownMs = 30_000L

    fun token(): String {
        val bytes = ByteArray(24)
        random.nextBytes(bytes)
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }

    /**
     * A code made per request (six digits, or five for a phone send without a reCAPTCHA token, as the app's backend-code
     * form expects); printed to the log so the start command and tests can read it.
     */
    fun issueCode(key: String, digits: Int = 6): String {
        val nowMs = System.currentTimeMillis()
        val previous = codes[key]
        if (previous != null && nowMs - previous[1] < smsCooldownMs) {
            val wait = ((smsCooldownMs - (nowMs - previous[1])) / 1000L + 1).toInt()
            throw StubError(429, "rate_limited", "Yeni kod için $wait saniye bekle", wait)
        }
        val code = String.format("%0${digits}d", random.nextInt(if (digits == 5) 100_000 else 1_000_000))
        codes[key] = longArrayOf(nowMs + 5 * 60_000L, nowMs, 0L)
        codeText[key] = code
        println("[backend-stub] code for $key: $code")
        return code
    }

    fun checkCode(key: String, code: String?) {
        val entry = codes[key] ?: throw StubError(400, "code_not_requested", "Önce doğrulama kodu iste")
        if (System.currentTimeMillis() > entry[0]) throw StubError(400, "code_expired", "Kodun süresi doldu")
        if (entry[2] >= 5) throw StubError(429, "too_many_attempts", "Çok fazla hatalı deneme", 60)
        if (code?.trim() != codeText[key]) {
            entry[2]++
            throw StubError(400, "invalid_code", "Kod hatalı")
        }
        codes.remove(key)
        codeText.remove(key)
    }

    fun userByPhone(phone: String): StubUser =
        users.values.firstOrNull { it.phone == phone } ?: StubUser(newId(), phone).also { users[it.id] = it }

    fun userByName(username: String): StubUser? =
        users.values.firstOrNull { it.username.isNotBlank() && it.username.equals(username.trim().trimStart('@'), true) }

    fun newSession(user: StubUser, identityPubkey: String?): JSONObject {
        if (!identityPubkey.isNullOrBlank()) user.identityPubkey = identityPubkey
        val session = StubSession(user.id, newId(), token(), token(), System.currentTimeMillis() + accessTtlMs)
        sessions[session.accessToken] = session
        return sessionJson(session)
    }

    fun sessionJson(session: StubSession): JSONObject = JSONObject()
        .put("access_token", session.accessToken).put("refresh_token", session.refreshToken)
        .put("expires_in", (session.expiresAtMs - System.currentTimeMillis()) / 1000L)
        .put("user", users.getValue(session.userId).toJson(this, session.userId))
        .put("device", JSONObject().put("id", session.deviceId))

    /** Refresh tokens rotate: the old pair stops working once a new one is given. */
    fun refresh(refreshToken: String?): JSONObject {
        val session = sessions.values.firstOrNull { it.refreshToken == refreshToken && refreshToken != null }
            ?: throw StubError(401, "invalid_refresh_token", "Oturum sona erdi, yeniden giriş yap")
        sessions.remove(session.accessToken)
        session.accessToken = token()
        session.refreshToken = token()
        session.expiresAtMs = System.currentTimeMillis() + accessTtlMs
        sessions[session.accessToken] = session
        return sessionJson(session)
    }

    fun sessionFor(accessToken: String?): StubSession {
        val session = accessToken?.let { sessions[it] } ?: throw StubError(401, "unauthorized", "Oturum geçersiz")
        if (System.currentTimeMillis() > session.expiresAtMs) throw StubError(401, "token_expired", "Oturumun süresi doldu")
        return session
    }

    fun conversation(id: String, userId: String): StubConversation {
        val conv = conversations[id] ?: throw StubError(404, "not_found", "Sohbet bulunamadı")
        if (userId !in conv.members) throw StubError(403, "not_member", "Bu sohbetin üyesi değilsin")
        // Disappearing messages: with a timer set, messages older than it are gone.
        if (conv.disappearSec > 0) {
            val cutoff = System.currentTimeMillis() - conv.disappearSec * 1000L
            conv.messages.removeIf { it.createdMs < cutoff }
        }
        return conv
    }

    fun message(conv: StubConversation, id: String): StubMessage =
        conv.messages.firstOrNull { it.id == id } ?: throw StubError(404, "not_found", "Mesaj bulunamadı")

    fun directConversation(a: String, b: String, secret: Boolean): StubConversation {
        val type = if (secret) "secret" else "direct"
        conversations.values.firstOrNull { it.type == type && it.members.keys == setOf(a, b) }?.let { return it }
        val conv = StubConversation(newId(), type, a)
        conv.members[a] = "member"
        conv.members[b] = "member"
        conv.encrypted = secret
        conversations[conv.id] = conv
        return conv
    }

    /**
     * Stores a message once per (conversation, sender, client id): a resend after a reconnect gets
     * the stored message back instead of a copy. Returns the message and whether it is new.
     */
    fun postMessage(conv: StubConversation, senderId: String, payload: JSONObject, clientId: String): Pair<StubMessage, Boolean> {
        if (clientId.isNotBlank()) {
            conv.messages.firstOrNull { it.senderId == senderId && it.clientId == clientId }?.let { return it to false }
        }
        if (conv.channel && conv.members[senderId] !in listOf("owner", "admin")) {
            throw StubError(403, "forbidden", "Bu kanala yalnızca yöneticiler yazabilir")
        }
        if (senderId in conv.bans) throw StubError(403, "banned", "Bu sohbetten uzaklaştırıldın")
        if ((conv.type == "direct" || conv.type == "secret") && conv.members.keys.any { users[it]?.blocked?.contains(senderId) == true }) {
            throw StubError(403, "blocked", "Bu kişiye mesaj gönderilemiyor")
        }
        val kind = payload.optString("kind").ifBlank { "text" }
        val body = if (payload.has("body") && !payload.isNull("body")) payload.optString("body") else null
        val ciphertext = payload.optString("ciphertext").ifBlank { null }
        if (body.isNullOrEmpty() && ciphertext == null) throw StubError(400, "empty_message", "Mesaj boş olamaz")
        val message = StubMessage(
            newId(), conv.id, senderId, conv.nextSeq++, kind, body, clientId.ifBlank { newId() },
            payload.optString("reply_to").ifBlank { null }, ciphertext, payload.optString("ratchet_header").ifBlank { null },
        )
        message.meta = payload.optString("meta").ifBlank { null }
        conv.messages.add(message)
        conv.readSeq[senderId] = message.seq
        conv.drafts.remove(senderId)
        if (kind == "reaction") applyReaction(conv, senderId, body)
        return message to true
    }

    /** A reaction message names its target ("t") and emoji ("e"), as MessageUtils builds it; an empty emoji takes the reaction back. */
    private fun applyReaction(conv: StubConversation, senderId: String, body: String?) {
        val json = runCatching { JSONObject(body ?: "") }.getOrNull() ?: return
        val target = json.optString("t")
        val message = conv.messages.firstOrNull { it.id == target || it.clientId == target } ?: return
        val emoji = json.optString("e")
        if (emoji.isBlank()) message.reactions.remove(senderId) else message.reactions[senderId] = emoji
    }

    /** Poll votes live in the poll's own body under votes: {option id: [user ids]}. */
    fun vote(message: StubMessage, userId: String, optionId: String) {
        if (message.kind != "poll") throw StubError(400, "not_a_poll", "Bu mesaj bir anket değil")
        val poll = runCatching { JSONObject(message.body ?: "") }.getOrNull() ?: throw StubError(400, "bad_poll", "Anket okunamadı")
        val options = poll.optJSONArray("options") ?: JSONArray()
        if ((0 until options.length()).none { options.optJSONObject(it)?.optString("id") == optionId }) {
            throw StubError(400, "bad_option", "Geçersiz seçenek")
        }
        val votes = poll.optJSONObject("votes") ?: JSONObject()
        if (!poll.optBoolean("multiple")) {
            votes.keys().asSequence().toList().forEach { key -> votes.put(key, without(votes.optJSONArray(key), userId)) }
        }
        val chosen = without(votes.optJSONArray(optionId), userId).put(userId)
        votes.put(optionId, chosen)
        message.body = poll.put("votes", votes).toString()
    }

    private fun without(array: JSONArray?, value: String): JSONArray {
        val out = JSONArray()
        if (array != null) for (i in 0 until array.length()) if (array.optString(i) != value) out.put(array.opt(i))
        return out
    }

    fun storeMedia(ownerId: String, name: String, mime: String, bytes: ByteArray): StubMedia {
        val item = StubMedia(newId(), ownerId, name, mime, bytes)
        media[item.id] = item
        return item
    }

    fun mediaJson(item: StubMedia): JSONObject = JSONObject()
        .put("media", JSONObject().put("id", item.id).put("url", "/v1/media/${item.id}").put("mime", item.mime).put("size", item.bytes.size))
        .put("kind", item.kind)

    /** The users that share a conversation with this one (they see presence and statuses). */
    fun contactsOf(userId: String): Set<String> {
        val out = LinkedHashSet<String>(users[userId]?.friends ?: emptySet())
        conversations.values.filter { userId in it.members && !it.channel }.forEach { out.addAll(it.members.keys) }
        out.remove(userId)
        return out
    }
}
