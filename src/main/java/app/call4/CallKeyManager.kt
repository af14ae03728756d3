/*
 * Creates random per-call keys, wraps a key and its call id in a JSON message, and keeps received
 * keys in a shared store that callers poll until a key shows up or time runs out.
 */
package app.call4

import kotlinx.coroutines.delay
import org.json.JSONException
import org.json.JSONObject
import java.security.SecureRandom
import java.util.Base64

object CallKeyManager {
    val callKeys = KeyStore()

    @JvmStatic
    fun generateCallKey(): String {
        // 32 random bytes encode to a 44-character Base64 string.
        return Base64.getEncoder().encodeToString(
            ByteArray(32).also(SecureRandom()::nextBytes)
        )
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun buildKeyPayload(call: String, k: String): String {
        return JSONObject()
            .put("t", "callkey")
            .put("call", call)
            .put("k", k)
            .toString()
    }

    @Synchronized
    fun storeKey(callId: String, key: String) {
        callKeys.put(callId, key)
    }

    /**
     * Checks the store under the object's lock, which storeKey also takes, then sleeps 100 ms
     * between checks. A timeout of 0 or less gives one check and then null.
     */
    suspend fun awaitKeyForCall(callId: String, timeout: Long): String? {
        val deadline = System.currentTimeMillis() + timeout
        while (true) {
            synchronized(this) {
                callKeys[callId] as String?
            }?.let { return it }

            if (System.currentTimeMillis() >= deadline) {
                return null
            }

            delay(100)
        }
    }
}
