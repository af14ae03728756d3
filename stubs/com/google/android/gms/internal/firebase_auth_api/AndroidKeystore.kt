// Stands in for Tink's Android Keystore client and AEAD as shaded into Firebase Auth under their R8 names (Firebase
// Auth is not served): y7_2 = AndroidKeystoreKmsClient (a = getAead, b = generateKeyIfNotExist), x7_2 =
// AndroidKeystoreAesGcm (a = encrypt, b = decrypt). There is no Android Keystore here: the master keys are AES-256
// keys held in this process, by key URI.
package com.google.android.gms.internal.firebase_auth_api

import java.security.GeneralSecurityException
import java.security.KeyStoreException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class x7_2(private val key: SecretKey) {
    fun a(plaintext: ByteArray, associatedData: ByteArray): ByteArray {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        cipher.updateAAD(associatedData)
        return iv + cipher.doFinal(plaintext)
    }

    fun b(ciphertext: ByteArray, associatedData: ByteArray): ByteArray {
        if (ciphertext.size < IV_SIZE + 16) throw GeneralSecurityException("ciphertext too short")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, ciphertext, 0, IV_SIZE))
        cipher.updateAAD(associatedData)
        return cipher.doFinal(ciphertext, IV_SIZE, ciphertext.size - IV_SIZE)
    }

    private companion object {
        const val IV_SIZE = 12
    }
}

class y7_2 {
    /** The AEAD of an existing master key; a missing key is a KeyStoreException. */
    fun a(keyUri: String?): x7_2 {
        val alias = alias(keyUri)
        val key = synchronized(keys) { keys[alias] } ?: throw KeyStoreException("no master key $alias")
        return x7_2(key)
    }

    companion object {
        private const val PREFIX = "android-keystore://"
        private val keys = HashMap<String, SecretKey>()

        private fun alias(keyUri: String?): String {
            requireNotNull(keyUri) { "key URI cannot be null" }
            return if (keyUri.startsWith(PREFIX)) keyUri.substring(PREFIX.length) else keyUri
        }

        /** Makes the master key when it does not exist yet; true when it was made. */
        @JvmStatic
        fun b(keyUri: String?): Boolean {
            val alias = alias(keyUri)
            synchronized(keys) {
                if (keys.containsKey(alias)) return false
                keys[alias] = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
                return true
            }
        }
    }
}
