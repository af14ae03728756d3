/*
 * Keeps this device's X25519 identity keypair in preferences and uses it to open incoming secret
 * messages. Keys come from the encrypted store. If they are only in the plain store, they are
 * moved into the encrypted store; if they are in neither, a new pair is generated on first use.
 * decryptEnvelope classifies each payload by prefix and routes it to decryptWireBlob, to
 * RatchetManager, or to a static-key ChaCha20-Poly1305 path. Every key is made by X25519
 * agreement, then HKDF-SHA256 with a hashed salt and a purpose string. Seal keys are memoised in a
 * process-wide map that clearIdentityKeys empties.
 */
package app.crypto

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import org.bouncycastle.crypto.InvalidCipherTextException
import org.bouncycastle.crypto.agreement.X25519Agreement
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.generators.X25519KeyPairGenerator
import org.bouncycastle.crypto.modes.ChaCha20Poly1305
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.HKDFParameters
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.X25519KeyGenerationParameters
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.json.JSONException
import org.json.JSONObject

/**
 * File name of the encrypted preference store; the plain store uses the separate name "welvitro".
 */
private const val SECURE_PREFS = "welvitro.secure"

// ---------------------------------------------------------------- key storage

object EnvelopeCrypto {
    /**
     * Seeds X25519 key generation in loadOrCreateIdentityKeys.
     */
    private val secureRandom = SecureRandom()
    /**
     * Maps "salt|peer" strings to derived 32-byte seal keys for the life of the process; entries
     * are only removed by clearIdentityKeys, because each one depends on the current identity
     * private key.
     */
    private val sealKeyCache = ConcurrentHashMap<String, ByteArray>()

    // Falls back to plain preferences when the encrypted store cannot be opened.
    private fun openPreferences(ctx: Context): SharedPreferences = try {
        val masterKey = MasterKey.Builder(ctx)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            ctx,
            SECURE_PREFS,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    } catch (e: Exception) {
        // Same file name that loadOrCreateIdentityKeys reads legacy keys from, so after this
        // fallback the secure and legacy lookups read one and the same store.
        ctx.getSharedPreferences("welvitro", Context.MODE_PRIVATE)
    }

    /**
     * Both getters go through loadOrCreateIdentityKeys, so the first call on a fresh install
     * generates and persists the pair.
     */
    fun getPublicKey(ctx: Context): String = loadOrCreateIdentityKeys(ctx).first
    fun getPrivateKey(ctx: Context): String = loadOrCreateIdentityKeys(ctx).second
    /** Clears the stored identity keypair and cached seal keys so a fresh keypair is created. */
    fun clearIdentityKeys(ctx: Context) {
        // commit() writes synchronously, so the keys are gone from disk before any later getter
        // runs and regenerates them.
        openPreferences(ctx).edit().remove("id_pub").remove("id_priv").commit()
        // The plain store is cleared as well; otherwise loadOrCreateIdentityKeys would find the
        // old pair there and migrate it back.
        ctx.getSharedPreferences("welvitro", Context.MODE_PRIVATE)
            .edit().remove("id_pub").remove("id_priv").commit()
        // Cached seal keys were derived from the old private key and would no longer match a new
        // one.
        sealKeyCache.clear()
    }

    /**
     * Returns (public, private) as NO_WRAP Base64. It checks the encrypted store first, then the
     * plain store, and generates a new pair only if neither has one. A store counts only when both
     * entries are present, so a lone half in the encrypted store gets overwritten.
     */
    private fun loadOrCreateIdentityKeys(ctx: Context): Pair<String, String> {
        val securePrefs = openPreferences(ctx)
        val securePublicKey = securePrefs.getString("id_pub", null)
        val securePrivateKey = securePrefs.getString("id_priv", null)
        if (securePublicKey != null && securePrivateKey != null) {
            return securePublicKey to securePrivateKey
        }

        val legacyPrefs = ctx.getSharedPreferences("welvitro", Context.MODE_PRIVATE)
        val legacyPublicKey = legacyPrefs.getString("id_pub", null)
        val legacyPrivateKey = legacyPrefs.getString("id_priv", null)
        if (legacyPublicKey != null && legacyPrivateKey != null) {
            // apply() writes asynchronously; the returned pair does not wait for the write to
            // finish.
            securePrefs.edit()
                .putString("id_pub", legacyPublicKey)
                .putString("id_priv", legacyPrivateKey)
                .apply()
            legacyPrefs.edit().remove("id_pub").remove("id_priv").apply()
            return legacyPublicKey to legacyPrivateKey
        }

        val generator = X25519KeyPairGenerator()
        generator.init(X25519KeyGenerationParameters(secureRandom))
        val pair = generator.generateKeyPair()
        val privateKey = pair.private as X25519PrivateKeyParameters
        val publicKey = pair.public as X25519PublicKeyParameters
        // Raw 32-byte keys become 44-character Base64 strings, the same encoding
        // deriveSharedSecret decodes.
        val publicEncoded = Base64.encodeToString(publicKey.encoded, Base64.NO_WRAP)
        val privateEncoded = Base64.encodeToString(privateKey.encoded, Base64.NO_WRAP)
        securePrefs.edit()
            .putString("id_pub", publicEncoded)
            .putString("id_priv", privateEncoded)
            .apply()
        return publicEncoded to privateEncoded
    }

    /**
     * Produces a 32-byte key from the X25519 agreement between our identity private key and the
     * peer's Base64 public key, run through HKDF-SHA256 with SHA-256(salt) as salt and info as
     * context; the same inputs always give the same key.
     */
    private fun deriveSharedSecret(
        ctx: Context,
        peerKey: String,
        salt: String,
        info: String,
    ): ByteArray {
        // Both constructors read a 32-byte key starting at offset 0 of the decoded array.
        val secretKey = X25519PrivateKeyParameters(Base64.decode(getPrivateKey(ctx), Base64.NO_WRAP), 0)
        val peerPublic = X25519PublicKeyParameters(Base64.decode(peerKey, Base64.NO_WRAP), 0)
        val agreement = X25519Agreement()
        agreement.init(secretKey)
        val agreed = ByteArray(32)
        agreement.calculateAgreement(peerPublic, agreed, 0)

        // Hashing gives HKDF a fixed 32-byte salt whatever the salt string's length; for example,
        // "dev1|wrap" also becomes 32 bytes.
        val saltDigest = SHA256Digest()
        val saltBytes = salt.toByteArray(Charsets.UTF_8)
        saltDigest.update(saltBytes, 0, saltBytes.size)
        val derivedSalt = ByteArray(32)
        saltDigest.doFinal(derivedSalt, 0)

        return ByteArray(32).also { output ->
            HKDFBytesGenerator(SHA256Digest()).apply {
                // The info string separates derivations: "welvitro-seal-v1" and
                // "welvitro-secret-v1" yield different keys from the same agreement and salt.
                init(HKDFParameters(agreed, derivedSalt, info.toByteArray(Charsets.UTF_8)))
                // Fills all 32 bytes, the key size ChaCha20-Poly1305 needs in aeadTransform.
                generateBytes(output, 0, output.size)
            }
        }
    }

    // Seal key: X25519 with the identity key, HKDF-SHA256, cached per salt and peer.
    private fun getSealKey(ctx: Context, peer: String, salt: String): ByteArray {
        // Salt first, then peer, e.g. salt "dev1" and peer "K" give "dev1|K", while the group wrap
        // salt gives "dev1|wrap|K".
        val cacheKey = "$salt|$peer"
        // The stored array itself is returned, so callers must not modify it.
        sealKeyCache[cacheKey]?.let { return it }
        // Two threads missing at once both derive the key; the later put wins, and both arrays are
        // equal because derivation is deterministic.
        return deriveSharedSecret(ctx, peer, salt, "welvitro-seal-v1")
            .also { sealKeyCache[cacheKey] = it }
    }

    // ChaCha20-Poly1305 with 16-byte tag.
    @Throws(InvalidCipherTextException::class)
    private fun aeadTransform(
        key: ByteArray,
        forEncryption: Boolean,
        nonce: ByteArray,
        input: ByteArray,
    ): ByteArray {
        // A new cipher per call, so no cipher state is shared between threads.
        val cipher = ChaCha20Poly1305()
        // 128 is the tag length in bits; this cipher takes a 12-byte nonce and a 32-byte key.
        cipher.init(forEncryption, AEADParameters(KeyParameter(key), 128, nonce))
        // Encryption appends the 16-byte tag and decryption strips it: 100 input bytes give 116
        // when encrypting and 84 when decrypting. Decryption input under 16 bytes gives a negative
        // size and throws.
        val outputSize = if (forEncryption) input.size + 16 else input.size - 16
        return ByteArray(outputSize).also { output ->
            val produced = cipher.processBytes(input, 0, input.size, output, 0)
            // When decrypting, doFinal checks the tag and throws InvalidCipherTextException on
            // mismatch, so the output array is never returned.
            cipher.doFinal(output, produced)
        }
    }

    /** Classifies an incoming secret payload and decrypts it with the matching scheme. */
    @Throws(InvalidCipherTextException::class, JSONException::class)
    fun decryptEnvelope(
        ctx: Context,
        sealBlob: String?,
        primaryBlob: String?,
        ratchetHeader: String?,
        senderId: String?,
        senderDevice: String,
        myUserId: String,
        myDeviceId: String,
        expectedSenderKeys: Set<String>?,
    ): String {
        // A non-blank primaryBlob always wins over sealBlob, and its prefixes are tested before
        // the header, so a "WSv1." body that also has a ratchet header is still opened as a seal.
        val payload = when {
            !primaryBlob.isNullOrBlank() -> when {
                primaryBlob.startsWith("WSv2.") ->
                    IncomingSecretPayload(CallManager.PAIRWISE, primaryBlob)
                primaryBlob.startsWith("WSv1.") || primaryBlob.startsWith("WSv1G.") ->
                    IncomingSecretPayload(CallManager.SEAL, primaryBlob)
                // With no known prefix, a header selects the ratchet path and its absence selects
                // the static-key path.
                !ratchetHeader.isNullOrBlank() ->
                    IncomingSecretPayload(CallManager.LEGACY_RATCHET, primaryBlob)
                else ->
                    IncomingSecretPayload(CallManager.LEGACY_STATIC, primaryBlob)
            }
            // sealBlob is used only with a seal prefix; any other value falls through to MISSING.
            !sealBlob.isNullOrEmpty() && sealBlob.startsWith("WSv1.") ->
                IncomingSecretPayload(CallManager.SEAL, sealBlob, migratedFromBody = true)
            !sealBlob.isNullOrEmpty() && sealBlob.startsWith("WSv1G.") ->
                IncomingSecretPayload(CallManager.SEAL, sealBlob, migratedFromBody = true)
            else -> IncomingSecretPayload(CallManager.MISSING)
        }
        val ciphertext = payload.ciphertext
        return when (payload.kind) {
            CallManager.SEAL -> {
                // Every kind except MISSING is built with a non-null ciphertext, so this check
                // holds here.
                val ciphertextValue = requireNotNull(ciphertext)
                decryptWireBlob(
                    ctx = ctx,
                    blob = ciphertextValue,
                    senderId = senderId,
                    senderDevice = senderDevice,
                    myUserId = myUserId,
                    myDeviceId = myDeviceId,
                    expectedSenderKeys = expectedSenderKeys,
                )
            }
            // A null senderId or ratchetHeader is passed on as an empty string.
            CallManager.LEGACY_RATCHET ->
                RatchetManager.decryptMessage(
                    ctx,
                    senderDevice,
                    senderId.orEmpty(),
                    requireNotNull(ciphertext),
                    ratchetHeader.orEmpty(),
                    false,
                )
            CallManager.LEGACY_STATIC -> {
                // On this path senderId must hold the peer's Base64 public key, which
                // deriveSharedSecret decodes.
                val senderKey = requireNotNull(senderId?.takeIf(String::isNotBlank)) {
                    "missing peer identity key"
                }
                val combined = Base64.decode(requireNotNull(ciphertext), Base64.NO_WRAP)
                // 28 bytes is the minimum: a 12-byte nonce plus the 16-byte tag of an empty
                // message.
                require(combined.size >= 28) { "legacy ciphertext is too short" }
                val iv = combined.copyOfRange(0, 12)
                val ciphertextBody = combined.copyOfRange(12, combined.size)
                // senderDevice is the HKDF salt, and "welvitro-secret-v1" keeps this key apart
                // from seal keys; this key is derived afresh on each call, not cached.
                val key = deriveSharedSecret(ctx, senderKey, senderDevice, "welvitro-secret-v1")
                String(aeadTransform(key, false, iv, ciphertextBody), Charsets.UTF_8)
            }
            CallManager.MISSING -> throw IllegalArgumentException("secret message has no ciphertext")
            // "WSv2." bodies are classified above but never opened here; this branch always throws
            // IllegalStateException.
            CallManager.PAIRWISE -> error("pairwise envelopes open through DeviceSessions")
        }
    }

    /**
     * Opens a blob by prefix: "WSv1G." is a group envelope, "WSv1." is a single seal, and anything
     * else comes back unchanged. For both seal formats the sender key is checked against
     * expectedSenderKeys before decrypting; a null set skips that check.
     */
    @Throws(InvalidCipherTextException::class, JSONException::class)
    fun decryptWireBlob(
        ctx: Context,
        blob: String,
        senderId: String?,
        senderDevice: String,
        myUserId: String,
        myDeviceId: String,
        expectedSenderKeys: Set<String>?,
    ): String {
        if (blob.startsWith("WSv1G.")) {
            // Group envelope: the content key is wrapped per recipient device or user.
            val outer = JSONObject(String(Base64.decode(blob.removePrefix("WSv1G."), Base64.NO_WRAP), Charsets.UTF_8))
            // In the decoded JSON, "w" maps recipient ids to wrapped keys plus "_self" for the
            // sender's public key; "n" is the content nonce and "c" the content ciphertext with
            // its tag.
            val wraps = outer.getJSONObject("w")
            // A wrap for this device is preferred over a wrap for the whole user when both exist.
            val wrapped = when {
                wraps.has(myDeviceId) -> wraps.getString(myDeviceId)
                wraps.has(myUserId) -> wraps.getString(myUserId)
                else -> throw IllegalStateException("no wrap")
            }
            // optString gives an empty string when "_self" is absent, and the blank check then
            // rejects it.
            val sender = wraps.optString("_self")
            if (sender.isBlank()) throw IllegalStateException("no sender")
            if (expectedSenderKeys != null && sender !in expectedSenderKeys) {
                throw UntrustedSenderException("sender key mismatch")
            }

            // Each wrap is a 12-byte nonce followed by the encrypted content key and its tag, so a
            // 32-byte content key wraps to 60 bytes.
            val wrapRaw = Base64.decode(wrapped, Base64.NO_WRAP)
            // The salt senderDevice + "|wrap" makes this key differ from the single-seal key for
            // the same sender and device.
            val kek = getSealKey(ctx, sender, "$senderDevice|wrap")
            val contentKey = aeadTransform(kek, false, wrapRaw.copyOfRange(0, 12), wrapRaw.copyOfRange(12, wrapRaw.size))

            return String(
                aeadTransform(
                    key = contentKey,
                    forEncryption = false,
                    nonce = Base64.decode(outer.getString("n"), Base64.NO_WRAP),
                    input = Base64.decode(outer.getString("c"), Base64.NO_WRAP),
                ),
                Charsets.UTF_8,
            )
        }
        if (blob.startsWith("WSv1.")) {
            // Here senderId is the sender's Base64 public key and serves as the X25519 peer.
            if (senderId.isNullOrBlank()) throw IllegalStateException("no sender")
            if (expectedSenderKeys != null && senderId !in expectedSenderKeys) {
                throw UntrustedSenderException("sender key mismatch")
            }
            // The decoded bytes are a 12-byte nonce followed by ciphertext and tag, split the same
            // way as in the wrap above.
            val raw = Base64.decode(blob.removePrefix("WSv1."), Base64.NO_WRAP)
            val key = getSealKey(ctx, senderId, senderDevice)
            return String(
                aeadTransform(key, false, raw.copyOfRange(0, 12), raw.copyOfRange(12, raw.size)),
                Charsets.UTF_8,
            )
        }
        // A blob with neither prefix is returned as received, with no key check or decryption.
        return blob
    }

}
