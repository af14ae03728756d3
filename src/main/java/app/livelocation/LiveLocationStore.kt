/*
 * Keeps the live-location shares this device tracks as one JSON array under the "tracked" key. The
 * array lives in encrypted preferences when they can be created and in the plain legacy file
 * otherwise. The constructor picks the storage and moves any legacy list into it once. Every
 * public mutator then loads the whole list, changes it and writes it back through saveTracked
 * while holding the process-wide LOCK. Shares are matched by shareId, and entries drop out once
 * they are inactive or past expiresAtMs.
 */
package app.livelocation

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.chat2.JsonMappers
import app.chat2.LiveLocationState
import org.json.JSONArray
import org.json.JSONObject

/** Device-local registry of tracked live-location shares, with migration from the legacy unencrypted prefs. */
class LiveLocationStore(context: Context) {
    /**
     * Holds the application context rather than the caller's, so the store does not keep a
     * shorter-lived context alive.
     */
    private val context = context.applicationContext
    private val prefs: SharedPreferences =
        try {
            val masterKey =
                MasterKey.Builder(this.context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()
            EncryptedSharedPreferences.create(
                this.context,
                "whyo.live_locations.secure",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        } catch (e: Exception) {
            // Any failure building the key or the encrypted file falls back to the plain file with
            // the same name the migration reads, so tracking keeps working unencrypted.
            this.context.getSharedPreferences("whyo.live_locations", Context.MODE_PRIVATE)
        }

    init {
        synchronized(LOCK) {
            val legacy = this.context.getSharedPreferences("whyo.live_locations", Context.MODE_PRIVATE)
            // Android caches preferences by name, so on the fallback path legacy is the same
            // instance as prefs and migration is skipped. It also runs only while the secure store
            // has no list of its own, so an existing secure list is never overwritten.
            if (prefs !== legacy && !prefs.contains("tracked")) {
                val migrated = legacy.getString("tracked", null)
                // The legacy copy is removed only after the secure write commits, so a failed
                // write leaves the list to be migrated on a later construction.
                if (migrated != null && prefs.edit().putString("tracked", migrated).commit()) {
                    legacy.edit().remove("tracked").commit()
                }
            }
        }
    }

    fun loadTracked(): List<TrackedLiveLocation> {
        // Takes no lock itself; the mutators call it inside LOCK. A missing, blank or malformed
        // value yields an empty list.
        val raw = prefs.getString("tracked", null) ?: return emptyList()
        if (raw.isBlank()) return emptyList()
        val parsed = runCatching { JSONArray(raw) }.getOrNull() ?: return emptyList()
        val out = mutableListOf<TrackedLiveLocation>()
        for (i in 0 until parsed.length()) {
            // Entries that are not objects, whose share fails to parse, or whose owner is missing
            // (optString then gives "") are skipped one by one instead of failing the whole load.
            val item = parsed.optJSONObject(i) ?: continue
            val owner = item.optString("owner_user_id")
            val state = JsonMappers.parseLocationShare(item) ?: continue
            if (owner.isBlank()) continue
            out.add(
                TrackedLiveLocation(
                    ownerUserId = owner,
                    state = state,
                    stopping = item.optBoolean("stopping"),
                ),
            )
        }
        return out
    }

    fun upsert(ownerUserId: String, state: LiveLocationState, stopping: Boolean) {
        synchronized(LOCK) {
            // Looked up before the removal so that a stopping flag already set survives the
            // replace.
            val existing = loadTracked().firstOrNull { it.state.shareId == state.shareId }
            val partitioned = loadTracked().filterNot { it.state.shareId == state.shareId }.toMutableList()
            // Only an active, unexpired share is re-added; otherwise the call just removes any
            // entry with this shareId. Example: expiresAtMs 5000 with a current time of 5000
            // counts as expired.
            if (state.active && state.expiresAtMs > System.currentTimeMillis()) {
                // The stopping flag is sticky: an existing true stays true even when this call
                // passes false.
                partitioned.add(
                    TrackedLiveLocation(
                        ownerUserId = ownerUserId,
                        state = state,
                        stopping = stopping || existing?.stopping == true,
                    ),
                )
            }
            saveTracked(partitioned)
        }
    }

    /**
     * A null owner marks every entry; otherwise only that owner's entries are marked. Returns the
     * marked entries and rewrites the list even when none matched.
     */
    fun markStopping(ownerUserId: String?): List<TrackedLiveLocation> {
        synchronized(LOCK) {
            val stopped = mutableListOf<TrackedLiveLocation>()
            val updated =
                loadTracked().map { tracked ->
                    if (ownerUserId != null && tracked.ownerUserId != ownerUserId) {
                        tracked
                    } else {
                        val marked = tracked.copy(stopping = true)
                        stopped.add(marked)
                        marked
                    }
                }
            saveTracked(updated)
            return stopped
        }
    }

    /**
     * Returns the marked copy, or null when no entry has this shareId; the list is rewritten
     * either way.
     */
    fun markOneStopping(shareId: String): TrackedLiveLocation? {
        synchronized(LOCK) {
            var found: TrackedLiveLocation? = null
            val updated =
                loadTracked().map { tracked ->
                    if (tracked.state.shareId != shareId) {
                        tracked
                    } else {
                        found = tracked.copy(stopping = true)
                        found!!
                    }
                }
            saveTracked(updated)
            return found
        }
    }

    /**
     * Matches by shareId, writes only when an entry was found, and returns that entry.
     */
    fun removeByOwner(shareId: String): TrackedLiveLocation? {
        synchronized(LOCK) {
            val tracked = loadTracked()
            val removed = tracked.firstOrNull { it.state.shareId == shareId }
            if (removed != null) {
                saveTracked(tracked.filterNot { it.state.shareId == shareId })
            }
            return removed
        }
    }

    fun findById(shareId: String): TrackedLiveLocation? =
        synchronized(LOCK) {
            loadTracked().firstOrNull { it.state.shareId == shareId }
        }

    fun pruneExpired(): List<TrackedLiveLocation> {
        // The time is read before LOCK is taken, so a share that expires while the caller waits
        // for the lock stays until the next prune.
        val now = System.currentTimeMillis()
        return synchronized(LOCK) {
            val tracked = loadTracked()
            val live =
                tracked.filter { item ->
                    val s = item.state
                    // Same rule as upsert: expiresAtMs must be strictly after now.
                    s.active && s.expiresAtMs > now
                }
            // Writes only when something was dropped, and returns the surviving entries either
            // way.
            if (live.size != tracked.size) {
                saveTracked(live)
            }
            live
        }
    }

    /**
     * Callers hold LOCK. commit writes synchronously, so the new list is stored before the lock is
     * released.
     */
    private fun saveTracked(items: List<TrackedLiveLocation>) {
        val array = JSONArray()
        items.forEach { item ->
            val s = item.state
            val obj =
                JSONObject()
                    .put("owner_user_id", item.ownerUserId)
                    .put("stopping", item.stopping)
                    .put("share_id", s.shareId)
                    .put("message_id", s.messageId)
                    .put("conversation_id", s.conversationId)
                    .put("sender_id", s.senderId)
                    .put("sequence", s.sequence)
                    .put("lat", s.latitude)
                    .put("lng", s.longitude)
                    .put("captured_at_ms", s.capturedAtMs)
                    .put("started_at_ms", s.startedAtMs)
                    .put("updated_at_ms", s.updatedAtMs)
                    .put("expires_at_ms", s.expiresAtMs)
                    .put("duration_sec", s.durationSec)
                    .put("active", s.active)
            // Optional fields are left out when null instead of being stored as JSON null.
            s.accuracyM?.let { obj.put("accuracy_m", it) }
            s.stoppedAtMs?.let { obj.put("stopped_at_ms", it) }
            array.put(obj)
        }
        prefs.edit().putString("tracked", array.toString()).commit()
    }

    companion object {
        /**
         * The lock lives in the companion, so every store instance in the process serializes on
         * it.
         */
        private val LOCK = Any()

        /** The lock the service holds while it reads the tracked list. */
        val lock: Any get() = LOCK

        @JvmStatic
        fun pruneExpired(store: LiveLocationStore): List<TrackedLiveLocation> = store.pruneExpired()

        /**
         * Waits for any in-progress mutation to finish before reading, so it sees either the whole
         * change or none of it.
         */
        @JvmStatic
        fun trackedCopy(store: LiveLocationStore): List<TrackedLiveLocation> = synchronized(LOCK) { store.loadTracked() }
    }
}
