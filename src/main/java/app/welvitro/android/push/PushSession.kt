/*
 * Holds one slot's credentials and derives from them an owner string and a SHA-256 registration
 * key.
 */
package app.welvitro.android.push

import java.security.MessageDigest

data class PushSession(
    val accessToken: String,
    val userId: String,
    val deviceId: String,
    val apiBase: String
) {
    val owner: String get() = "$apiBase|$userId|$deviceId"
    fun registrationKey(installationId: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest("$owner|$installationId".toByteArray())
        // Each byte becomes two lowercase hex digits, so the key always has 64 characters.
        return bytes.joinToString("") { hexByte(it) }
    }

    companion object {
        fun hexByte(b: Byte): String = "%02x".format(b)
    }
}
