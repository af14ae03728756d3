/*
 * Keeps the server's push subscriptions in step with the signed-in sessions of every account slot.
 * start checks that a Firebase app exists, keeps the application context and listens for session
 * preference changes. Each sync compares the current slot sessions with the previous snapshot,
 * unregisters any session whose owner changed, and then either cancels all notifications or
 * fetches the FCM token. The token goes through onRegistered to register, which posts a subscribe
 * request on one daemon worker thread and stores a per-slot registration key so the same owner and
 * token are not posted twice. The snapshot, the in-flight keys and the pending flag are touched
 * from both callers and the worker, hence the volatile, concurrent and atomic fields.
 */
package app.welvitro.android.push

import android.annotation.SuppressLint
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route
import org.json.JSONObject
import app.chat2.AccountContext
import app.chat2.AccountStore
import app.chat2.ApiClient
import app.chat2.JsonMappers
import app.chat2.ProxySettings
import app.chat2.Session
import app.chat2.SessionPrefs
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import tasks.DeferredTask

@SuppressLint("StaticFieldLeak")
object PushRegistration : SharedPreferences.OnSharedPreferenceChangeListener {
    private const val SESSION_PREFS = "welvitro"
    /**
     * Holds one stored registration key per slot, under the names that regKey builds.
     */
    private const val STATE_PREFS = "whyo_push"
    private const val SESSION_KEY = "session"
    private const val REGISTERED_KEY = "registered_key"

    /**
     * Subscribe calls, unregister tasks and all retry delays run on this one thread, so they never
     * run at the same time.
     */
    private val worker = Executors.newSingleThreadScheduledExecutor(::newWorkerThread)

    fun newWorkerThread(runnable: Runnable): Thread =
        Thread(runnable, "whyo-push-registration").apply { isDaemon = true }
    /**
     * Redirects are not followed, so a 3xx reply is handled like any other response code.
     */
    private val http = OkHttpClient.Builder()
        .proxySelector(ProxySettings.proxySelector)
        .proxyAuthenticator(::proxyAuthenticate)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .callTimeout(25, TimeUnit.SECONDS)
        .followRedirects(false)
        .followSslRedirects(false)
        .build()
    private val json = "application/json; charset=utf-8".toMediaType()

    @Volatile private var appContext: Context? = null
    /**
     * Slot-to-session map from the last sync, compared with the next one to find slots whose owner
     * changed.
     */
    @Volatile private var previousSessions: Map<Int, PushSession> = emptyMap()
    /**
     * Keys of subscribe requests queued or running; add returns false for a duplicate, which stops
     * a second post.
     */
    private val queued: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val firebasePending = AtomicBoolean(false)

    fun start(application: Application) {
        AppVisibility.install(application)
        try {
            // Without an initialized Firebase app, no listener is registered and no sync runs.
            if (FirebaseApp.getApps(application).isEmpty()) return
        } catch (_: Exception) {
            return
        }
        appContext = application.applicationContext
        application.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this)
        sync()
    }

    fun onForeground() {
        sync()
    }

    fun onRegistered(context: Context, installationId: String) {
        if (installationId.isBlank()) return
        val app = context.applicationContext
        allSlotSessions(app).forEach { slot ->
            register(app, slot.slot, slot.session, installationId)
        }
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        // A change to the "api" key also triggers a sync, as well as a session change.
        if (key == SESSION_KEY || key == "api") sync()
    }

    private fun sync() {
        val context = appContext ?: return
        val current = try {
            // The listener is also put on the active slot's own prefs, so session changes stored
            // there trigger a sync too.
            SessionPrefs.getSlotPrefs(context, AccountStore.getActiveSlot(context)).registerOnSharedPreferenceChangeListener(PushRegistration)
            allSlotSessions(context).associate { it.slot to it.session }
        } catch (_: Exception) {
            return
        }
        val previous = previousSessions
        previousSessions = current
        val state = statePrefs(context).edit()
        var changed = false
        // A slot that disappeared counts as changed, because current[slot] is then null, e.g.
        // owner A before and nothing now.
        previous.forEach { (slot, old) ->
            if (current[slot]?.owner != old.owner) {
                changed = true
                // The stored key is removed so that a later sign-in with a new owner registers
                // again.
                state.remove(regKey(slot))
                unregister(old)
            }
        }
        if (changed) state.apply()
        // With no signed-in slot left, every notification still shown is cleared and no token is
        // fetched.
        if (current.isEmpty()) {
            context.getSystemService(NotificationManager::class.java)?.cancelAll()
        } else {
            requestFirebase(context)
        }
    }

    private fun apiBase(prefs: SharedPreferences): String {
        val configured = ""
        return (configured.takeIf { it.isNotBlank() }
            ?: ApiClient.resolveBaseUrl("https://api.example")).trimEnd('/')
    }

    private fun readSlotSession(context: Context, slot: Int): PushSession? {
        val app = context.applicationContext
        val prefs = AccountStore.unwrapBaseContext(app).getSharedPreferences(SESSION_PREFS + AccountStore.accountSuffix(slot), Context.MODE_PRIVATE)
        val base = apiBase(prefs)
        // Reads take one of three paths under JsonMappers.sessionLock: the active slot through
        // loadSession, other slots from their slot prefs if they hold a session, and otherwise
        // from the raw prefs file, whose name has no suffix for slot 0 and "@acct" plus the slot
        // number for other slots.
        val raw: Session? = synchronized(JsonMappers.sessionLock) {
            if (slot == AccountStore.getActiveSlot(context)) {
                JsonMappers.loadSession(context)
            } else {
                val slotPrefs = runCatching { SessionPrefs.getSlotPrefs(context, slot) }.getOrNull()
                if (slotPrefs != null && slotPrefs.contains(SESSION_KEY)) {
                    JsonMappers.parseSessionOrNull(slotPrefs.getString(SESSION_KEY, null))
                } else {
                    var unwrapped = context.applicationContext
                    // Unwraps AccountContext layers so that the file name given is opened on the
                    // underlying context.
                    while (unwrapped is AccountContext) unwrapped = unwrapped.baseContext
                    JsonMappers.parseSessionOrNull(
                        unwrapped
                            .getSharedPreferences(SESSION_PREFS + if (slot == 0) "" else "@acct$slot", Context.MODE_PRIVATE)
                            .getString(SESSION_KEY, null)
                    )
                }
            }
        }
        // PushPolicy.fromSession may return null, and the slot then counts as signed out.
        return PushPolicy.fromSession(raw, base)
    }

    internal fun allSlotSessions(context: Context): List<SlotPushSession> {
        val state = try {
            AccountStore.loadAccounts(context)
        } catch (_: Exception) {
            return emptyList()
        }
        // Slots without a readable session are left out, so the list may be shorter than the
        // account list.
        return state.slots.mapNotNull { account ->
            val session = slotSession(context, account.slot) ?: return@mapNotNull null
            SlotPushSession(account.slot, account.label, session)
        }
    }

    /**
     * Any exception becomes null, so a slot that fails to read looks signed out instead of
     * stopping the sync.
     */
    private fun slotSession(context: Context, slot: Int): PushSession? = try {
        readSlotSession(context, slot)
    } catch (_: Exception) {
        null
    }

    /**
     * For example, slot 0 maps to "registered_key" and slot 2 maps to "registered_key_slot_2".
     */
    private fun regKey(slot: Int): String =
        if (slot == 0) REGISTERED_KEY else "registered_key_slot_$slot"

    private fun register(context: Context, slot: Int, session: PushSession, installationId: String, attempt: Int = 0) {
        val registrationKey = session.registrationKey(installationId)
        // The queue key also hashes the access token, so a new token for the same owner is tracked
        // as its own in-flight request.
        val queueKey = "slot:$slot:${session.registrationKey("$installationId:${session.accessToken}")}"
        val prefs = statePrefs(context)
        val stateKey = regKey(slot)
        // Skips the request when the slot's session has changed, when this owner and token are
        // already stored, or when the same request is already queued.
        if (slotSession(context, slot) != session
            || prefs.getString(stateKey, "") == registrationKey
            || !queued.add(queueKey)
        ) return
        worker.execute {
            // The queue key is released only after the response has been handled.
            val retryable = try {
                // Checked again on the worker, because the session may have changed or another
                // request may have succeeded while this one waited.
                if (slotSession(context, slot) != session || prefs.getString(stateKey, "") == registrationKey) return@execute
                val payload = JSONObject().put("kind", "fcm").put("fcm", installationId).put("multi_account", true)
                val request = Request.Builder().url("${session.apiBase}/v1/push/subscribe")
                    .header("Authorization", "Bearer ${session.accessToken}")
                    .header("X-Platform", "android")
                    .header("Content-Type", "application/json; charset=utf-8")
                    .post(payload.toString().toRequestBody(json)).build()
                http.newCall(request).execute().use {
                    // The key is stored only if the slot still holds the same session after the
                    // reply.
                    if (it.isSuccessful && slotSession(context, slot) == session) {
                        prefs.edit().putString(stateKey, registrationKey).apply()
                    }
                    // The value of the use block becomes retryable, so it decides whether a retry
                    // is scheduled.
                    PushPolicy.retryable(it.code)
                }
            } catch (_: Exception) {
                // Network and I/O failures are always treated as retryable.
                true
            } finally {
                queued.remove(queueKey)
            }
            // Runs after finally, so the retried call can add its queue key again.
            if (retryable) retry(context, slot, session, attempt) { register(context, slot, session, installationId, attempt + 1) }
        }
    }

    private fun requestFirebase(context: Context, slot: Int = 0) {
        // firebasePending allows one token fetch at a time. It is cleared in the
        // listener or when the call throws.
        if (allSlotSessions(context).isEmpty() || !firebasePending.compareAndSet(false, true)) return
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                firebasePending.set(false)
                // The fetched token is registered for every signed-in slot.
                if (task.isSuccessful) return@addOnCompleteListener onRegistered(context, task.result.orEmpty())
                // The slot parameter works here as an attempt counter; each failure schedules a
                // new fetch with it raised by one, until retrySeconds returns null.
                PushPolicy.retrySeconds(slot)?.let { worker.schedule({ requestFirebase(context, slot + 1) }, it, TimeUnit.SECONDS) }
            }
        } catch (_: Exception) {
            firebasePending.set(false)
            PushPolicy.retrySeconds(slot)?.let { worker.schedule({ requestFirebase(context, slot + 1) }, it, TimeUnit.SECONDS) }
        }
    }

    private fun retry(context: Context, slot: Int, session: PushSession, attempt: Int, action: () -> Unit) {
        // A null delay ends the retries; the scheduled action is dropped if the slot's session
        // changed in the meantime.
        val delay = PushPolicy.retrySeconds(attempt) ?: return
        worker.schedule({ if (slotSession(context, slot) == session) action() }, delay, TimeUnit.SECONDS)
    }

    private fun unregister(session: PushSession) {
        worker.execute(DeferredTask(session, 8))
    }

    /**
     * Sends a DELETE for this session's current FCM subscription; failures are ignored and not
     * retried.
     */
    fun unregisterInBackground(session: PushSession) {
        try {
            val request = Request.Builder().url("${session.apiBase}/v1/push/current/fcm")
                .header("Authorization", "Bearer ${session.accessToken}")
                .header("X-Platform", "android")
                .delete().build()
            http.newCall(request).execute().close()
        } catch (_: Exception) {
        }
    }

    internal fun currentSession(context: Context): PushSession? =
        slotSession(context, AccountStore.getActiveSlot(context))

    fun unregisterSlot(context: Context, slot: Int) {
        val app = context.applicationContext
        val removed = runCatching { readSlotSession(app, slot) }.getOrNull()
        // The stored key is cleared even when no session can be read, so a later sign-in in this
        // slot registers again.
        statePrefs(app).edit().remove(regKey(slot)).apply()
        removed?.let(::unregister)
    }

    private fun statePrefs(context: Context): SharedPreferences {
        var base = context.applicationContext
        // State prefs come from the unwrapped context, so every slot shares one file and keeps its
        // entries apart by regKey.
        while (base is AccountContext) base = base.baseContext
        return base.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE)
    }

    private fun proxyAuthenticate(route: Route?, response: Response): Request? {
        // Returning null when no credential is set makes OkHttp stop and give the proxy's 407
        // reply back to the caller.
        val credential = ProxySettings.basicAuthHeader() ?: return null
        return response.request.newBuilder().header("Proxy-Authorization", credential).build()
    }

}
