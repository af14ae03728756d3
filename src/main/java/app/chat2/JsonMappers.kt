package app.chat2

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.welvitro.android.data.ScheduledReminderReceiver
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the server's JSON (snake_case keys) into the app's rows and writes message rows back.
 * Missing or null strings read as their default; required ids use getString and throw.
 */
object JsonMappers {
    /** The largest capture or attachment in bytes (2 GiB); read by the capture and media send code. */
    const val reminderBaseId: Long = 2_147_483_648L

    /** Held while the stored session is read or replaced. */
    @JvmField
    val sessionLock = Any()

    /** The string at key, or default when the key is missing or JSON null. */
    @JvmStatic
    fun optStringOr(key: String, default: String, json: JSONObject): String =
        if (json.isNull(key)) default else json.optString(key, default)

    /** The string at key, or null when missing, JSON null or blank. */
    @JvmStatic
    fun optNonBlank(key: String, json: JSONObject): String? =
        optStringOr(key, "", json).takeIf { it.isNotBlank() }

    /** Maps each object of the array at key; a missing array gives an empty list. */
    @JvmStatic
    fun <T> parseArray(json: JSONObject, key: String, parse: (JSONObject) -> T): List<T> {
        val array = json.optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map(parse)
    }

    @JvmStatic
    fun parseUser(json: JSONObject): User = User(
        json.getString("id"),
        optStringOr("username", "", json),
        optStringOr("display_name", "", json),
        optStringOr("avatar_color", "", json),
        optStringOr("identity_pubkey", "", json),
        optStringOr("relation", "", json),
        optStringOr("email", "", json),
        json.optBoolean("credentials_set"),
        optStringOr("credentials_until", "", json),
        json.optBoolean("credentials_expired"),
        optStringOr("bio", "", json),
        optStringOr("avatar_url", "", json),
        optStringOr("role", "", json),
        optStringOr("nickname", "", json),
    )

    @JvmStatic
    fun parseConversation(json: JSONObject): Conversation {
        val sealKeys = json.optJSONArray("seal_keys") ?: JSONArray()
        return Conversation(
            json.getString("id"),
            optStringOr("type", "direct", json),
            optNonBlank("last_message_preview", json),
            optNonBlank("last_message_at", json),
            json.optLong("unread"),
            json.optJSONObject("peer")?.let { parseUser(it) },
            optNonBlank("title", json),
            json.optInt("disappear_sec"),
            parseArray(json, "members") { parseUser(it) },
            (0 until sealKeys.length()).map { sealKeys.optString(it) },
            json.optBoolean("archived"),
            json.optBoolean("pinned"),
            optStringOr("description", "", json),
            optStringOr("my_role", "", json),
            optStringOr("created_by", "", json),
            json.optBoolean("encrypted"),
            json.optBoolean("channel"),
            optStringOr("handle", "", json),
            json.optInt("member_count"),
            optStringOr("discussion_id", "", json),
            optStringOr("send_policy", "", json),
            json.optInt("slow_mode_sec"),
            json.optBoolean("join_approval"),
            json.optInt("unread_mentions"),
            optStringOr("theme", "", json),
            json.optBoolean("is_request"),
            json.optBoolean("protect_content"),
            json.optBoolean("forum"),
            json.optBoolean("voice_live"),
            json.optLong("peer_read_seq"),
            !json.optBoolean("muted"),
            json.optBoolean("vibration", true),
        )
    }

    @JvmStatic
    fun parseCommunity(json: JSONObject): Community = Community(
        json.getString("id"),
        optStringOr("title", "", json),
        optStringOr("description", "", json),
        optStringOr("announce_conversation_id", "", json),
        optStringOr("my_role", "", json),
        json.optInt("member_count"),
        parseArray(json, "groups") {
            CommunityGroup(it.getString("id"), optStringOr("title", "", it), it.optInt("member_count"), it.optBoolean("joined"))
        },
    )

    /** The messages a chat shows as rows: reactions, edits, pins and key messages are left out. */
    @JvmStatic
    fun selectNotifiableMessages(messages: List<Message>): List<Message> = messages.filterNot { MediaLabels.IGNORED_TYPES.contains(it.kind) }

    /** A message as the server and the local caches write it. */
    @JvmStatic
    fun parseWireMessage(json: JSONObject): Message = Message(
        json.getString("id"),
        optStringOr("conversation_id", "", json),
        optStringOr("sender_id", "", json),
        json.optLong("seq"),
        optStringOr("kind", "text", json),
        if (json.isNull("body")) null else json.optString("body"),
        optStringOr("created_at", "", json),
        optStringOr("client_id", "", json),
        optNonBlank("reply_to", json),
        optNonBlank("deleted_at", json),
        optNonBlank("ciphertext", json),
        optNonBlank("ratchet_header", json),
        json.optBoolean("viewed"),
        optNonBlank("meta", json),
    )

    @JvmStatic
    fun messageToJson(message: Message): JSONObject = JSONObject()
        .put("id", message.id)
        .put("conversation_id", message.conversationId)
        .put("sender_id", message.senderId)
        .put("seq", message.seq)
        .put("kind", message.kind)
        .put("body", message.body ?: JSONObject.NULL)
        .put("created_at", message.createdAt)
        .put("client_id", message.clientId)
        .put("reply_to", message.replyTo ?: JSONObject.NULL)
        .put("deleted_at", message.deletedAt ?: JSONObject.NULL)
        .put("ciphertext", message.ciphertext ?: JSONObject.NULL)
        .put("ratchet_header", message.ratchetHeader ?: JSONObject.NULL)
        .put("viewed", message.viewed)
        .put("meta", message.meta ?: JSONObject.NULL)

    /** A JSON array text of the messages, read back by parseWireMessage. */
    @JvmStatic
    fun messagesToJson(messages: List<Message>): String =
        JSONArray().apply { messages.forEach { put(messageToJson(it)) } }.toString()

    /**
     * A live-location share, or null when it is absent or can't be used: no share id, or
     * coordinates off the globe.
     */
    @JvmStatic
    fun parseLocationShare(json: JSONObject?): LiveLocationState? {
        if (json == null) return null
        val shareId = optNonBlank("share_id", json) ?: optNonBlank("id", json) ?: return null
        val lat = json.optDouble("lat", Double.NaN)
        val lng = json.optDouble("lng", Double.NaN)
        if (!LocationUtils.isValidCoordinate(lat, lng)) return null
        return LiveLocationState(
            shareId,
            optStringOr("message_id", "", json),
            optStringOr("conversation_id", "", json),
            optStringOr("sender_id", "", json),
            json.optLong("sequence"),
            lat,
            lng,
            LocationUtils.parseAccuracy(json),
            json.optLong("captured_at_ms"),
            json.optLong("started_at_ms"),
            json.optLong("updated_at_ms"),
            json.optLong("expires_at_ms"),
            if (json.isNull("stopped_at_ms")) null else json.optLong("stopped_at_ms"),
            json.optInt("duration_sec"),
            json.optBoolean("active"),
        )
    }

    @JvmStatic
    fun parseBot(json: JSONObject): BotInfo = BotInfo(
        json.getString("id"),
        optStringOr("username", "", json),
        optStringOr("display_name", "", json),
        optStringOr("token", "", json),
    )

    @JvmStatic
    fun parsePack(json: JSONObject): StickerPackInfo = StickerPackInfo(
        json.getString("id"),
        optStringOr("title", "", json),
        optStringOr("owner_id", "", json),
        json.optBoolean("installed"),
        parseArray(json, "stickers") { PackSticker(it.getString("media_id"), optStringOr("emoji", "", it)) },
    )

    /** The signed-in session of the active account slot, kept in its encrypted "whyo.session.secure[@acctN]" prefs, or null. */
    @JvmStatic
    fun loadSession(context: Context): Session? =
        parseSessionOrNull(SessionPrefs.getSlotPrefs(context, AccountStore.getActiveSlot(context)).getString("session", null))

    /** A stored auth reply as a Session; null when absent or unreadable. */
    @JvmStatic
    fun parseSessionOrNull(json: String?): Session? =
        json?.let { runCatching { parseSession(JSONObject(it)) }.getOrNull() }

    /** The chat type a direct chat with [member] opens as: the user's own choice, else the default. */
    @JvmStatic
    fun resolveChatType(member: User?, overrides: List<Pair<String, String>>, defaultSecret: Boolean): String =
        overrides.firstOrNull { it.first == member?.id }?.second ?: if (defaultSecret) "secret" else "normal"

    /** The server's message for an ApiException, else the fallback. */
    @JvmStatic
    fun errorMessage(e: Throwable, fallback: String): String =
        (e as? ApiException)?.message?.takeIf { it.isNotBlank() } ?: fallback

    /**
     * A location message body (LocationPayload.toJson) read back; null when it isn't one or its
     * coordinates are off the globe.
     */
    @JvmStatic
    fun parseLiveLocation(body: String?): LocationPayload? {
        val json = body?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return null
        val lat = json.optDouble("lat", Double.NaN)
        val lng = json.optDouble("lng", Double.NaN)
        if (!LocationUtils.isValidCoordinate(lat, lng)) return null
        return LocationPayload(
            lat,
            lng,
            LocationUtils.parseAccuracy(json),
            json.optLong("captured_at_ms"),
            optStringOr("mode", "static", json),
            optStringOr("share_id", "", json),
            json.optLong("sequence"),
            json.optLong("started_at_ms"),
            json.optLong("updated_at_ms"),
            json.optLong("expires_at_ms"),
            json.optInt("duration_sec"),
            json.optBoolean("active"),
        )
    }

    /** Whole months of an ISO-8601 period ("P1M", "P1Y", "P1Y6M"); weeks, days and unreadable text give 0 months. */
    @JvmStatic
    fun parseIsoPeriodMonths(period: String): Int {
        val match = Regex("^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?$").matchEntire(period.trim()) ?: return 0
        val years = match.groupValues[1].toIntOrNull() ?: 0
        val months = match.groupValues[2].toIntOrNull() ?: 0
        return years * 12 + months
    }

    /** The auth reply: access and refresh token, the user and the device. */
    @JvmStatic
    fun parseSession(json: JSONObject): Session = Session(
        json.getString("access_token"),
        optStringOr("refresh_token", "", json),
        parseUser(json.getJSONObject("user")),
        json.optJSONObject("device")?.let { optNonBlank("id", it) }?.let { Device(it) },
    )

    /**
     * Arms the scheduled-message reminder for [atMs] (wall clock) and keeps the time, so that
     * ScheduledReminderReceiver can arm it again after a reboot. Request code 7301: a later call
     * replaces the earlier alarm.
     */
    fun scheduleReminderAlarm(context: Context, atMs: Long) {
        context.getSharedPreferences("whyo.scheduled.reminder", Context.MODE_PRIVATE).edit().putLong("at", atMs).apply()
        val intent = Intent(context, ScheduledReminderReceiver::class.java).setAction("whyo.scheduled.reminder")
        val pending = PendingIntent.getBroadcast(context, 7301, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        context.getSystemService(AlarmManager::class.java)?.set(AlarmManager.RTC_WAKEUP, atMs, pending)
    }

    /** Keeps [userId]'s message reminders where signing in reads them back (ChatSessionAction). */
    fun saveReminders(context: Context, userId: String, reminders: List<MessageReminder>) {
        val saved = JSONArray()
        for (r in reminders) {
            saved.put(JSONObject().put("id", r.id).put("conversation_id", r.conversationId).put("message_id", r.messageId)
                .put("title", r.title).put("preview", r.preview).put("due_at", r.dueAtMs))
        }
        context.getSharedPreferences("whyo.msg.reminders.v1", Context.MODE_PRIVATE).edit()
            .putString("items_$userId", saved.toString()).apply()
    }

    /** The privacy object under the keys the settings send; a missing key keeps [base]'s value. */
    @JvmStatic
    fun parsePrivacySettings(json: JSONObject, base: PrivacyPrefs = PrivacyPrefs()): PrivacyPrefs = PrivacyPrefs(
        lastSeen = optStringOr("last_seen", base.lastSeen, json),
        readReceipts = json.optBoolean("read_receipts", base.readReceipts),
        typing = json.optBoolean("typing", base.typing),
        profilePhoto = optStringOr("profile_photo", base.profilePhoto, json),
        findByPhone = json.optBoolean("find_by_phone", base.findByPhone),
        findByUsername = json.optBoolean("find_by_username", base.findByUsername),
        groupInvites = optStringOr("group_invites", base.groupInvites, json),
        calls = optStringOr("calls", base.calls, json),
        defaultDisappearSec = json.optInt("default_disappear_sec", base.defaultDisappearSec),
        defaultSecretChats = json.optBoolean("default_secret_chats", base.defaultSecretChats),
    )
}

fun JSONObject.optStringOr(key: String, default: String): String = JsonMappers.optStringOr(key, default, this)

fun JSONObject.optNonBlank(key: String): String? = JsonMappers.optNonBlank(key, this)

fun <T> parseArray(json: JSONObject, key: String, parse: (JSONObject) -> T): List<T> = JsonMappers.parseArray(json, key, parse)

fun parseUser(json: JSONObject): User = JsonMappers.parseUser(json)

fun parseConversation(json: JSONObject): Conversation = JsonMappers.parseConversation(json)

fun parseCommunity(json: JSONObject): Community = JsonMappers.parseCommunity(json)

fun parseMessage(json: JSONObject): Message = JsonMappers.parseWireMessage(json)

fun parseSession(json: JSONObject): Session = JsonMappers.parseSession(json)

fun parseLocationShare(json: JSONObject?): LiveLocationState? = JsonMappers.parseLocationShare(json)

fun parseStickerPack(json: JSONObject): StickerPackInfo = JsonMappers.parsePack(json)
