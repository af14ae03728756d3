package app.crypto

import org.json.JSONObject
import java.util.Base64
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/** The key backup's cipher: {v, salt, iv, data} in base64, AES-GCM under a PBKDF2 key from the password. */
object Crypto {
    /** AES-GCM key from the backup password (PBKDF2-HMAC-SHA256). */
    fun backupKey(password: String, salt: ByteArray): SecretKeySpec {
        val spec = PBEKeySpec(password.toCharArray(), salt, 200_000, 256)
        return SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded, "AES")
    }

    /** The keys a backup [blob] holds, opened with [password]; a wrong password fails the GCM tag. */
    fun derive(blob: String, password: String): JSONObject {
        val json = JSONObject(blob)
        val b64 = Base64.getDecoder()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, backupKey(password, b64.decode(json.getString("salt"))), GCMParameterSpec(128, b64.decode(json.getString("iv"))))
        return try {
            JSONObject(String(cipher.doFinal(b64.decode(json.getString("data"))), Charsets.UTF_8))
        } catch (e: AEADBadTagException) {
            throw IllegalArgumentException("Yedek şifresi hatalı")
        }
    }
}
