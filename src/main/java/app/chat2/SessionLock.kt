package app.chat2

import android.content.Context
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/// Session lock.
internal object SessionLock {
    val mutex = Mutex()

    /** Another owner's tokens, renewed with its own refresh token; nothing is stored. */
    fun refreshWithToken(ownerId: String, refreshToken: String, apiBase: String): Session =
        ApiClient(apiBase).refreshSession(refreshToken)

    /**
     * Renews the signed-in account's tokens and stores the reply as the signed-in session. When the
     * stored access token is no longer the one that failed, another caller has already refreshed,
     * and the stored session is returned as it is (a refresh token works only once).
     */
    suspend fun refreshSignedIn(context: Context, ownerId: String, accessToken: String, apiBase: String): Session =
        mutex.withLock {
            val stored = JsonMappers.loadSession(context) ?: throw IllegalStateException("Oturum yok")
            if (stored.sessionId != accessToken) return@withLock stored
            val reply = ApiClient(apiBase).callApi(
                "/v1/auth/refresh", null, "POST", JSONObject().put("refresh_token", stored.token),
            )
            synchronized(JsonMappers.sessionLock) {
                SessionPrefs.getSlotPrefs(context, AccountStore.getActiveSlot(context)).edit()
                    .putString("session", reply.toString()).commit()
            }
            JsonMappers.parseSession(reply)
        }
}
