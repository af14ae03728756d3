package app.chat2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import java.io.File
import java.net.URI
import java.net.URLDecoder
import java.security.MessageDigest
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import org.json.JSONArray
import org.json.JSONObject

/**
 * On-device account slots. Each slot has its own prefs file
 * (slot 0 = the default "welvitro" prefs, slot N = "welvitro@acct<N>"),
 * so up to [MAX_SLOTS] login sessions coexist on the device.
 *
 * The manifest of labels, unread counts and the active slot lives in the
 * "whyo.accounts" prefs.
 */
object AccountStore {
    const val MAX_SLOTS = 5

    /** Unwraps [AccountContext] wrappers down to the context they decorate. */
    fun unwrapBaseContext(ctx: Context): Context {
        var c = ctx
        while (c is AccountContext) c = c.baseContext
        return c
    }

    fun loadAccounts(ctx: Context): State {
        val raw = unwrapBaseContext(ctx)
            .getSharedPreferences("whyo.accounts", Context.MODE_PRIVATE)
            .getString("state", null) ?: return State(0, listOf(Slot(0)))
        return try {
            val o = JSONObject(raw)
            val arr = o.optJSONArray("slots") ?: JSONArray()
            val slotList = ArrayList<Slot>()
            for (i in 0 until arr.length()) {
                val s = arr.optJSONObject(i) ?: continue
                val slot = s.optInt("slot", -1)
                if (slot < 0 || slot >= MAX_SLOTS * 200) continue // sanity bound on corrupt prefs
                slotList.add(Slot(slot, s.optString("label").take(80), s.optInt("unread", 0).coerceIn(0, 9999)))
            }
            val slots = slotList
                .distinctBy { it.slot }
                .toMutableList()
            if (slots.none { it.slot == 0 }) slots.add(0, Slot(0))
            val kept = slots.take(MAX_SLOTS)
            val active = o.optInt("active", 0).let { a -> if (kept.any { it.slot == a }) a else 0 }
            State(active, kept)
        } catch (_: Exception) {
            State(0, listOf(Slot(0)))
        }
    }

    fun saveAccounts(ctx: Context, st: State) {
        val arr = JSONArray()
        for (s in st.slots) arr.put(JSONObject()
            .put("slot", s.slot).put("label", s.label)
            .apply { if (s.unread > 0) put("unread", s.unread.coerceIn(0,9999)) })
        unwrapBaseContext(ctx)
            .getSharedPreferences("whyo.accounts", Context.MODE_PRIVATE)
            .edit().putString("state", JSONObject().put("active", st.active).put("slots", arr).toString())
            .commit()
    }

    fun getActiveSlot(ctx: Context): Int = loadAccounts(ctx).active

    /** Files dir of the active slot: the app files dir for slot 0, else an "acct<N>" subdirectory. */
    fun getSlotFilesDir(ctx: Context): File {
        val slot = getActiveSlot(ctx)
        return if (slot == 0) ctx.filesDir else File(ctx.filesDir, "acct$slot").also { it.mkdirs() }
    }

    @Volatile var sessionLocked: Boolean = false

    /** Prefs file name suffix for a slot. */
    fun accountSuffix(slot: Int): String = if (slot == 0) "" else "@acct$slot"

    /** Bumps a manifest slot's unread badge, capped at 9999. */
    fun incrementUnread(service: Context, slot: Int) {
        val st = loadAccounts(service)
        if (st.slots.isEmpty() || st.slots.none { it.slot == slot }) return // never for non-manifest slots
        val upd = st.slots.map { if (it.slot == slot) it.copy(unread = (it.unread + 1).coerceAtMost(9999)) else it }
        saveAccounts(service, st.copy(slots = upd))
    }

    /** Opening (or switching to) a slot's app surface clears its badge. */
    fun clearUnread(ctx: Context, slot: Int) {
        val st = loadAccounts(ctx)
        if (st.slots.firstOrNull { it.slot == slot }?.unread == 0) return // no-op write avoidance
        val upd = st.slots.map { if (it.slot == slot) it.copy(unread = 0) else it }
        saveAccounts(ctx, st.copy(slots = upd))
    }

    /** Chat ids listed in the lock prefs. */
    fun getChatIds(ctx: Context): Set<String> =
        (getLockPrefs(ctx).getString("chats", "") ?: "").split(',').filter { it.isNotBlank() }.toSet()

    val defaultInstance: AccountStore = AccountStore

    /** Sets the active slot's label (capped at 80 chars); no-op when it is unchanged. */
    fun setSlotLabel(ctx: Context, label: String) {
        val st = loadAccounts(ctx)
        val slot = st.active
        val cur = st.slots.firstOrNull { it.slot == slot }
        if (cur != null && cur.label == label) return
        val upd = st.slots.map { if (it.slot == slot) it.copy(label = label.take(80)) else it }
        saveAccounts(ctx, st.copy(slots = upd))
    }

    /** Stores a peer's fingerprint and its manual-verification flag. */
    fun saveSafetyState(ctx: Context, id: String, fp: String, verified: Boolean) {
        ctx.getSharedPreferences("whyo.safety", Context.MODE_PRIVATE).edit()
            .putString("whyo.safety.$id",
                org.json.JSONObject().put("fp", fp).put("verified", verified).toString()).apply()
    }

    val alternateInstance: AccountStore = AccountStore

    fun getLockPrefs(ctx: Context): SharedPreferences = SessionPrefs.getEncryptedPrefs(ctx, "welvitro.lock")

    /** True when both a PIN record and its salt are stored. */
    fun isPinSet(ctx: Context): Boolean =
        !getLockPrefs(ctx).getString(FIELD_PIN, null).isNullOrBlank() &&
            !getLockPrefs(ctx).getString(FIELD_SALT, null).isNullOrBlank()

    fun isChatSaved(ctx: Context, id: String): Boolean =
        isPinSet(ctx) && id in getChatIds(ctx)

    fun isWhyoLink(raw: String): Boolean = parseLink(raw) != null

    /**
     * Parses a link (or a bare query string) into a [ChatAction]. Custom
     * schemes are rewritten to https first; only https links on the known
     * hosts without user info are accepted.
     */
    fun parseLink(raw: String): ChatAction? {
        return runCatching {
            var s = raw.trim()
            if (s.length > 8192) return null
            if (s.startsWith("whyo://", ignoreCase = true)) {
                s = "https://local.example/" + s.substringAfter("://")
            } else if (s.startsWith("welvitro://", ignoreCase = true)) {
                s = "https://local.example/" + s.substringAfter("://")
            } else if (!s.contains("://") && s.contains("id=") && (s.contains("s=") || s.contains("secret="))) {
                s = "https://local.example/link?" + s
            } else if (s.startsWith("u=") || s.startsWith("user=") || s.startsWith("t=")) {
                s = "https://links.example/add?" + s
            }
            val uri = URI(s)
            if (uri.scheme != "https" ||
                uri.host !in setOf("links.example", "www.links.example", "local.example", "chatter.example") ||
                uri.userInfo != null) return null
            val params = (uri.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
                .associate {
                    URLDecoder.decode(it.substringBefore('='), "UTF-8") to
                        URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
                }
            val path = (uri.path ?: "").trimEnd('/')
            val code = params["join"] ?: params["code"]
            if (!code.isNullOrBlank() && (path == "/web" || path == "/join")) {
                return Join(code.trim())
            }
            val id = params["id"] ?: ""
            val secret = params["s"] ?: params["secret"] ?: ""
            if (path == "/link" && id.isNotBlank() && secret.isNotBlank()) {
                return Login(id, secret, params["pk"] ?: "")
            }
            val user = params["u"] ?: params["user"] ?: params["username"] ?: when {
                path.startsWith("/@") -> path.substring(2)
                path.startsWith("/u/") -> path.substring(3)
                path.startsWith("/add/") -> path.substring(5)
                else -> ""
            }
            val username = user.trim().trimStart('@')
            val token = params["t"] ?: params["token"] ?: ""
            if (secret.isBlank() && (username.isNotBlank() || token.isNotBlank()) &&
                (path == "/add" || path.startsWith("/add/") || path.startsWith("/@") || path.startsWith("/u/"))
            ) Add(username, id, token) else null
        }.getOrNull()
    }

    fun switchAccount(activity: Activity, slot: Int, nextChatId: String? = null) {
        val st = loadAccounts(activity)
        if (st.slots.isEmpty() || st.slots.none { it.slot == slot }) return // never for non-manifest slots
        // Store the conversation to reopen before the process restart.
        if (!nextChatId.isNullOrBlank())
            unwrapBaseContext(activity)
                .getSharedPreferences("welvitro" + accountSuffix(slot), Context.MODE_PRIVATE)
                .edit().putString("active_id", nextChatId).commit()
        // Make the slot active and clear its badge before the handoff.
        saveAccounts(activity, st.copy(active = slot, slots = st.slots.map {
            if (it.slot == slot) it.copy(unread = 0) else it }))
        // Relaunch the app in a fresh process and kill the current one.
        val launch = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
            ?: return
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(launch)
        activity.finishAffinity()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * Verifies [pin] against the lock prefs, with a growing lockout after
     * repeated failures. A legacy SHA-256 record still verifies and is
     * upgraded to PBKDF2 on success.
     */
    fun checkPin(ctx: Context, pin: String): Boolean {
        val now = System.currentTimeMillis()
        val p = getLockPrefs(ctx)
        val salt = p.getString(FIELD_SALT, null) ?: return false
        val stored = p.getString(FIELD_PIN, null) ?: return false
        // Still locked out after earlier failures.
        val until = p.getLong(FIELD_UNTIL, 0L)
        if (now < until) return false
        val input = pin.filter { it.isDigit() }
        val ok = if (stored.startsWith("p2\$")) {
            val parts = stored.split("$")
            val iter = parts.getOrNull(1)?.toIntOrNull()
            iter != null && iter in 100_000..2_000_000 &&
                java.security.MessageDigest.isEqual(
                    derivePbkdf2(iter, input, salt).toByteArray(Charsets.UTF_8),
                    stored.toByteArray(Charsets.UTF_8))
        } else java.security.MessageDigest.isEqual(
            MessageDigest.getInstance("SHA-256").digest((salt + ":" + input).toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }.toByteArray(Charsets.UTF_8),
            stored.toByteArray(Charsets.UTF_8))
        if (ok) {
            val ed = p.edit().remove(FIELD_FAILS).remove(FIELD_UNTIL)
            // Upgrade a legacy SHA-256 PIN to a PBKDF2 record on first correct entry.
            if (!stored.startsWith("p2\$")) ed.putString(FIELD_PIN, derivePbkdf2(PBKDF2_ITER, input, salt))
            ed.commit()
            return true
        }
        val fails = p.getInt(FIELD_FAILS, 0) + 1
        val ed = p.edit().putInt(FIELD_FAILS, fails)
        if (fails > 5) {
            val delay = (30_000L shl minOf(fails - 6, 5)).coerceAtMost(900_000L)
            ed.putLong(FIELD_UNTIL, now + delay)
        }
        ed.commit()
        return false
    }

    /** PBKDF2-HMAC-SHA256 PIN record: "p2$<iterations>$<hex key>". */
    fun derivePbkdf2(iterations: Int, pin: String, salt: String): String {
        val spec = PBEKeySpec(pin.toCharArray(), salt.toByteArray(Charsets.UTF_8), iterations, 256)
        val encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        return "p2\$" + iterations + "\$" + encoded.joinToString("") { "%02x".format(it) }
    }

    /**
     * Returns [ctx] bound to its active account's slot. Slot 0 returns the
     * context unchanged.
     */
    fun withActiveAccount(ctx: Context): Context {
        val slot = try { loadAccounts(ctx).active } catch (_: Exception) { 0 }
        return if (slot != 0) AccountContext(ctx, slot) else ctx
    }

    // --- lock prefs keys ---
    private const val FIELD_PIN = "pin"
    private const val FIELD_SALT = "salt"
    private const val FIELD_FAILS = "fails"
    private const val FIELD_UNTIL = "until"
    private const val PBKDF2_ITER = 200_000

    val spareInstance: AccountStore = AccountStore
}
