package app.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * AES-256-GCM for the local stores, one key per owner kept in the Android Keystore (alias
 * "whyo.aead.<owner>"). The associated data binds each ciphertext to its row, so a payload moved
 * to another row fails to authenticate.
 *
 * Output: version byte 1, the 12-byte nonce, then ciphertext and 16-byte tag.
 */
class AeadCipher {
    fun encrypt(ownerUserId: String, plaintext: ByteArray, associatedData: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The provider picks a fresh random nonce for every encryption.
        cipher.init(Cipher.ENCRYPT_MODE, keyFor(ownerUserId))
        cipher.updateAAD(associatedData)
        val sealed = cipher.doFinal(plaintext)
        val nonce = cipher.iv
        require(nonce.size == NONCE_BYTES) { "Unexpected nonce size" }
        return byteArrayOf(VERSION) + nonce + sealed
    }

    fun decrypt(ownerUserId: String, ciphertext: ByteArray, associatedData: ByteArray): ByteArray {
        if (ciphertext.size < 1 + NONCE_BYTES + TAG_BYTES) throw MalformedCiphertextException("Ciphertext too short")
        if (ciphertext[0] != VERSION) throw MalformedCiphertextException("Unknown ciphertext version ${ciphertext[0]}")
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(
            Cipher.DECRYPT_MODE,
            keyFor(ownerUserId),
            GCMParameterSpec(TAG_BYTES * 8, ciphertext, 1, NONCE_BYTES),
        )
        cipher.updateAAD(associatedData)
        return try {
            cipher.doFinal(ciphertext, 1 + NONCE_BYTES, ciphertext.size - 1 - NONCE_BYTES)
        } catch (e: AEADBadTagException) {
            throw AuthenticationException("Ciphertext failed authentication", e)
        }
    }

    private fun keyFor(ownerUserId: String): SecretKey {
        val alias = "whyo.aead.$ownerUserId"
        val keyStore = androidKeyStore() ?: return processKeys.getOrPut(alias) {
            KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        }
        synchronized(AeadCipher::class.java) {
            (keyStore.getKey(alias, null) as? SecretKey)?.let { return it }
            val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
            generator.init(
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build()
            )
            return generator.generateKey()
        }
    }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
        private const val VERSION: Byte = 1
        private const val NONCE_BYTES = 12
        private const val TAG_BYTES = 16

        /** Keys for a runtime without the Android Keystore (the JVM host): they last as long as the process. */
        private val processKeys = ConcurrentHashMap<String, SecretKey>()

        private fun androidKeyStore(): KeyStore? = try {
            KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
        } catch (e: Exception) {
            null
        }
    }
}
