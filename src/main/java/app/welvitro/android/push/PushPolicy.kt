/*
 * Holds the pure rules for push handling: which HTTP codes to retry and after how long, how to
 * build a PushSession from stored JSON or from a Session, and whether an incoming message is
 * accepted for a session.
 */
package app.welvitro.android.push

import app.chat2.Session
import org.json.JSONObject

object PushPolicy {
  fun retryable(code: Int): Boolean = code == 408 || code == 429 || code in 500..599

  /**
   * Attempt 0 waits 2 seconds and attempt 4 waits 120; attempt 5 or any negative attempt gives
   * null.
   */
  fun retrySeconds(attempt: Int): Long? = listOf(2L, 5L, 15L, 60L, 120L).getOrNull(attempt)

  fun session(json: String?, apiBase: String): PushSession? = try {
    // A null json becomes an empty string, which JSONObject rejects, so the catch returns null.
    // Missing fields come back blank and also give null.
    val value = JSONObject(json ?: "")
    val token = value.optString("access_token")
    val user = value.optJSONObject("user")?.optString("id").orEmpty()
    val device = value.optJSONObject("device")?.optString("id").orEmpty()
    if (token.isBlank() || user.isBlank() || device.isBlank()) null
    else PushSession(token, user, device, apiBase.trimEnd('/'))
  } catch (_: Exception) {
    null
  }

  fun fromSession(session: Session?, apiBase: String): PushSession? {
    val device = session?.device?.deviceId.orEmpty()
    session ?: return null
    val user = session.user
    val token = session.sessionId
    if (token.isBlank() || user.id.isBlank() || device.isBlank()) return null
    return PushSession(
        accessToken = token,
        userId = user.id,
        deviceId = device,
        apiBase = apiBase.trimEnd('/'),
    )
  }

  fun matchSlot(
      items: List<SlotPushSession>,
      msg: Map<String, String>,
      expiresAt: Long,
      now: Long,
  ): SlotPushSession? = items.firstOrNull { accepts(it.session, msg, expiresAt, now) }

  fun accepts(session: PushSession?, msg: Map<String, String>, expiresAt: Long, now: Long): Boolean {
    session ?: return false
    if (msg["recipient_id"] != session.userId || msg["device_id"] != session.deviceId) return false
    val type = msg["type"]
    if (type != "message" && type != "call") return false
    if (msg["conversation_id"].isNullOrBlank()) return false
    val maxAge = if (type == "call") 45_000L else 24 * 60 * 60 * 1000L
    // Example with now 1_000_000: a call expiring at 950_000 is below now minus 45_000 and is
    // rejected, and any expiry past 1_030_000 is too far ahead.
    if (expiresAt <= 0L || expiresAt > now + 30_000L || expiresAt < now - maxAge) return false
    return type != "call" ||
        (!msg["call_id"].isNullOrBlank() && msg["media"] in listOf("audio", "video"))
  }
}
