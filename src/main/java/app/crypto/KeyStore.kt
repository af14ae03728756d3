package app.crypto

import android.content.Context
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Texts sealed to the signed-in user on this device (CallSession's sendEncryptedText). The key comes from the
 * device's identity key, bound to the user's id and name, so another device or user can't open them.
 */
object KeyStore {
    /** HMAC-SHA256 of "id:username" under the identity private key: a 256-bit AES key. */
    fun deriveKey(ctx: Context, userId: String, username: String): SecretKeySpec {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(EnvelopeCrypto.getPrivateKey(ctx).toByteArray(Charsets.UTF_8), "HmacSHA256"))
        return SecretKeySpec(mac.doFinal("$userId:$username".toByteArray(Charsets.UTF_8)), "AES")
    }

    /** AES-GCM under [key] with a fresh nonce: {v, iv, data} in base64, like the key backup. */
    fun encrypt(key: SecretKeySpec, text: String): String {
        val iv = ByteArray(12).also(SecureRandom()::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        val data = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
        val b64 = Base64.getEncoder()
        return org.json.JSONObject().put("v", 1).put("iv", b64.encodeToString(iv)).put("data", b64.encodeToString(data)).toString()
    }
}
