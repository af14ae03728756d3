/*
 * Sets up and runs end-to-end encrypted conversations: an X3DH-style handshake built from X25519
 * agreements, plus an optional ML-KEM-768 secret, derives a root key, and a Double Ratchet then
 * derives a fresh ChaCha20-Poly1305 key for each message. prekeyBundle publishes this device's
 * keys. initiateSession builds the sender's state from a peer bundle. decryptMessage calls
 * acceptSession on first contact to build the mirror state from the message header. Keys and
 * per-conversation state are stored as JSON strings through getValue and putValue, which read the
 * optional in-memory cache first and commit to encrypted preferences. Most public entry points
 * that change state are synchronized on the object.
 */
package app.crypto

import android.content.Context
import android.content.SharedPreferences
import app.chat2.SessionPrefs
import java.math.BigInteger
import java.security.SecureRandom
import java.util.Base64
import org.bouncycastle.crypto.agreement.X25519Agreement
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.Ed25519KeyPairGenerator
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.generators.X25519KeyPairGenerator
import org.bouncycastle.crypto.macs.HMac
import org.bouncycastle.crypto.modes.ChaCha20Poly1305
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.Ed25519KeyGenerationParameters
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.params.HKDFParameters
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.X25519KeyGenerationParameters
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.bouncycastle.pqc.crypto.mlkem.MLKEMExtractor
import org.bouncycastle.pqc.crypto.mlkem.MLKEMGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyGenerationParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyPairGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters
import org.json.JSONArray
import org.json.JSONObject
import protocol.HeaderParser

object RatchetManager {
    /**
     * Optional in-memory copy of stored values. getValue checks it before preferences, and every
     * write updates it. With a null Context it is the only store, and when it is null as well
     * nothing is kept.
     */
    var cache: LinkedHashMap<String, String?>? = null

    /**
     * Volatile so the unsynchronized first check in prefs sees a completed migration. It is set
     * only after the legacy values were copied and verified, or when there were none.
     */
    @Volatile
    private var migrated = false

    private val SIGNING_KEY = "welvitro.signing"
    private val PREKEYS_KEY = "welvitro.prekeys"
    /**
     * One generator shared by all X25519, Ed25519 and ML-KEM key generation and by encapsulation.
     */
    private val random = SecureRandom()

    /**
     * Returns the encrypted store, or the plain legacy store if opening the encrypted one throws
     * or yields null. In that case migration is not attempted.
     */
    private fun prefs(context: Context): SharedPreferences {
        val legacy = context.getSharedPreferences("welvitro.ratchet", Context.MODE_PRIVATE)
        val secure = runCatching { SessionPrefs.getEncryptedPrefs(context, "welvitro.ratchet.secure") }.getOrNull()
            ?: return legacy
        // One-time move of the plain legacy values into the encrypted store
        if (!migrated) {
            // The second check inside the lock keeps two threads from copying the values twice.
            synchronized(this) {
                if (!migrated) {
                    // Only String entries are carried over; values of any other type are dropped.
                    val values = legacy.all.mapNotNull { (key, value) -> (value as? String)?.let { key to it } }
                    if (values.isEmpty()) { migrated = true; return secure }
                    val editor = secure.edit()
                    values.forEach { (key, value) -> editor.putString(key, value) }
                    // Legacy data is cleared only after the commit succeeded and each value reads
                    // back equal. Otherwise migrated stays false and the next call retries the
                    // whole copy.
                    if (editor.commit() && values.all { (key, value) -> secure.getString(key, null) == value }) {
                        legacy.edit().clear().commit()
                        migrated = true
                    }
                }
            }
        }
        return secure
    }

    /**
     * Returns (public, private) in base64. Both halves must be cached for the cache to be used. A
     * real Context defers to EnvelopeCrypto. Without one a new pair is made and kept only in the
     * cache, so with no cache each such call yields a different pair.
     */
    fun identityKeys(context: Context?): Pair<String, String> {
        cache?.get("id_pub")?.let { pub -> cache?.get("id_priv")?.let { return pub to it } }
        if (context != null) return EnvelopeCrypto.getPublicKey(context) to EnvelopeCrypto.getPrivateKey(context)
        val generated = generateDhKeyPair()
        // generateDhKeyPair returns (private, public), hence second is the public half here.
        val pub = toB64(generated.second)
        val priv = toB64(generated.first)
        cacheOnly("id_pub", pub)
        cacheOnly("id_priv", priv)
        return pub to priv
    }

    /**
     * Returns (public, private) base64 Ed25519 keys, stored as one JSON string under SIGNING_KEY
     * and made on first use. The result is read back from the serialized JSON so a new key has the
     * same form as a later load.
     */
    fun getOrCreateSigningKey(context: Context?): Pair<String, String> {
        getValue(context, SIGNING_KEY)?.let {
            val json = JSONObject(it)
            return json.getString("publicKey") to json.getString("privateKey")
        }
        val keyPair = Ed25519KeyPairGenerator().apply {
            init(Ed25519KeyGenerationParameters(random))
        }.generateKeyPair()
        val privateKey = keyPair.private as Ed25519PrivateKeyParameters
        val publicKey = privateKey.generatePublicKey()
        val material = JSONObject()
            .put("publicKey", toB64(publicKey.encoded)).put("privateKey", toB64(privateKey.encoded)).toString()
        putValue(context, SIGNING_KEY, material)
        val saved = JSONObject(material)
        return saved.getString("publicKey") to saved.getString("privateKey")
    }

    /**
     * This device's public prekey bundle, as PUT /v1/keys takes it and initiateSession reads it: the signed prekey,
     * the one-time prekeys not used yet and the ML-KEM prekey, signed with the signing key. Their private halves
     * are made once and kept under PREKEYS_KEY, where acceptSession reads them.
     */
    @Synchronized fun prekeyBundle(context: Context?): JSONObject {
        // If the stored prekeys are missing or do not parse, a complete new set is generated and
        // written, replacing whatever was there.
        val prekeys = getValue(context, PREKEYS_KEY)?.let { runCatching { JSONObject(it) }.getOrNull() } ?: run {
            val (signedPriv, signedPub) = generateDhKeyPair()
            val oneTime = JSONArray()
            // Ten one-time prekeys with ids 1 to 10. acceptSession removes each one after use, and
            // no new ones are added here.
            for (id in 1..10) generateDhKeyPair().let { (priv, pub) -> oneTime.put(JSONObject().put("id", id).put("publicKey", toB64(pub)).put("privateKey", toB64(priv))) }
            val pq = MLKEMKeyPairGenerator().apply { init(MLKEMKeyGenerationParameters(random, MLKEMParameters.ml_kem_768)) }.generateKeyPair()
            JSONObject().put("signed", JSONObject().put("id", 1).put("publicKey", toB64(signedPub)).put("privateKey", toB64(signedPriv)))
                .put("oneTime", oneTime)
                .put("pq", JSONObject().put("id", 1).put("publicKey", toB64((pq.public as MLKEMPublicKeyParameters).encoded))
                    .put("secretKey", toB64((pq.private as MLKEMPrivateKeyParameters).encoded)))
                .also { putValue(context, PREKEYS_KEY, it.toString()) }
        }
        // The destructuring order matches getOrCreateSigningKey's (public, private) result.
        val (signPub, signPriv) = getOrCreateSigningKey(context)
        // Signs raw bytes with the stored Ed25519 private key and returns the base64 signature.
        fun sign(message: ByteArray): String = Ed25519Signer().run {
            init(true, Ed25519PrivateKeyParameters(fromB64(signPriv), 0))
            update(message, 0, message.size)
            toB64(generateSignature())
        }
        val signed = prekeys.getJSONObject("signed")
        val pq = prekeys.getJSONObject("pq")
        val oneTime = prekeys.getJSONArray("oneTime")
        // Only public halves leave this method; the privateKey and secretKey fields stay in the
        // stored JSON. "caps" advertises dr2, which makes initiators switch on header-bound
        // associated data.
        return JSONObject().put("identity_pubkey", identityKeys(context).first).put("signing_pubkey", signPub).put("caps", "dr2")
            .put("signed_prekey", JSONObject().put("key_id", signed.optInt("id", 1)).put("public_key", signed.getString("publicKey"))
                .put("signature", sign(fromB64(signed.getString("publicKey")))))
            .put("one_time_prekeys", JSONArray((0 until oneTime.length()).map { oneTime.getJSONObject(it) }.map {
                // Each one-time entry is reduced to its id and public key.
                JSONObject().put("key_id", it.getInt("id")).put("public_key", it.getString("publicKey"))
            }))
            .put("pq_prekey", JSONObject().put("key_id", pq.getInt("id")).put("public_key", pq.getString("publicKey"))
                .put("signature", sign("whyo-pq-prekey-v1".toByteArray() + fromB64(pq.getString("publicKey")))))
    }

    /**
     * Sorting makes both sides get the same string whichever key is "ours". Note that the sort is
     * on the base64 text, not on the bytes. The SHA-256 of the two decoded keys is read as an
     * unsigned decimal number of up to 78 digits. It is padded to at least 60, cut to its first
     * 60, and split into 12 groups of 5.
     */
    fun fingerprint(ourPub: String, theirPub: String): String {
        val (first, second) = listOf(ourPub, theirPub).sorted()
        val digest = SHA256Digest()
        val input = fromB64(first) + fromB64(second)
        digest.update(input, 0, input.size)
        val output = ByteArray(32)
        digest.doFinal(output, 0)
        return BigInteger(1, output).toString().padStart(60, '0').take(60).chunked(5).joinToString(" ")
    }

    /**
     * Checks the Ed25519 signature over the signed prekey's raw public key. Any missing field, bad
     * base64 or wrong key length gives false rather than an exception.
     */
    fun verifySignedPrekey(bundle: JSONObject): Boolean = runCatching {
        val prekey = bundle.getJSONObject("signed_prekey")
        val signature = fromB64(prekey.getString("signature"))
        val verifier = Ed25519Signer()
        verifier.init(false, Ed25519PublicKeyParameters(fromB64(bundle.getString("signing_pubkey")), 0))
        val message = fromB64(prekey.getString("public_key"))
        verifier.update(message, 0, message.size)
        verifier.verifySignature(signature)
    }.getOrDefault(false)

    /**
     * Returns the pq_prekey object only when it is present, its key and signature are non-blank,
     * the key decodes to 1184 bytes and the signature verifies. In every other case, including
     * exceptions, it returns null and the handshake uses no ML-KEM secret.
     */
    private fun verifyPqPrekey(bundle: JSONObject): JSONObject? {
        try {
            val prekey = bundle.optJSONObject("pq_prekey")
            val publicKey = prekey?.optString("public_key") ?: ""
            if (prekey != null && publicKey.isNotBlank() && prekey.optString("signature").isNotBlank()) {
                val keyBytes = fromB64(publicKey)
                val verifier = Ed25519Signer()
                verifier.init(false, Ed25519PublicKeyParameters(fromB64(bundle.getString("signing_pubkey")), 0))
                val message = "whyo-pq-prekey-v1".toByteArray() + keyBytes
                verifier.update(message, 0, message.size)
                // 1184 bytes is the ML-KEM-768 public key length
                if (keyBytes.size == 1184 && verifier.verifySignature(fromB64(prekey.getString("signature")))) {
                    return prekey
                }
            }
        } catch (error: Exception) {
            return null
        }
        return null
    }

    /**
     * Accepts caps as a comma-separated string or a JSON array, trimming entries. For example, "x,
     * dr2" and ["dr2"] both give true, while a missing or numeric caps gives false.
     */
    private fun hasDr2Capability(bundle: JSONObject): Boolean {
        val caps = bundle.opt("caps") ?: return false
        if (caps is String) return caps.split(",").any { it.trim() == "dr2" }
        if (caps !is JSONArray) return false
        return (0 until caps.length()).any { caps.optString(it).trim() == "dr2" }
    }

    /**
     * Lays out 48 bytes of associated data: an 8-byte ASCII tag at 0..7, the 32-byte ratchet key
     * at 8..39, pn big-endian at 40..43 and n at 44..47. For example, pn=1 and n=258 give bytes 00
     * 00 00 01 and 00 00 01 02. Any change to these header fields then breaks AEAD authentication.
     */
    private fun buildAssociatedData(pn: Int, n: Int, dh: String): ByteArray {
        val public = fromB64(dh)
        // Throws IllegalArgumentException for a ratchet key that is not exactly 32 bytes.
        require(public.size == 32) { "bad ratchet dh key" }
        return ByteArray(48).also {
            "WhyoDRv2".toByteArray().copyInto(it)
            public.copyInto(it, 8)
            it[40] = ((pn ushr 24) and 0xff).toByte(); it[41] = ((pn ushr 16) and 0xff).toByte()
            it[42] = ((pn ushr 8) and 0xff).toByte(); it[43] = (pn and 0xff).toByte()
            it[44] = ((n ushr 24) and 0xff).toByte(); it[45] = ((n ushr 16) and 0xff).toByte()
            it[46] = ((n ushr 8) and 0xff).toByte(); it[47] = (n and 0xff).toByte()
        }
    }

    /**
     * Sender side of the handshake. An existing established session is left untouched. A bundle
     * whose signed prekey fails verification throws before anything is stored.
     */
    @Synchronized fun initiateSession(context: Context?, convId: String, bundle: JSONObject, identityPriv: String, identityPub: String) {
        if (isEstablished(context, convId)) return
        require(verifySignedPrekey(bundle)) { "invalid signed prekey signature" }
        val localEph = generateDhKeyPair()
        val localEphPriv = localEph.first
        val signedPrekeyPub = bundle.getJSONObject("signed_prekey").getString("public_key")
        val oneTime = bundle.optJSONObject("one_time_prekey")
        // DH order: our identity with their signed prekey, our ephemeral key with their identity,
        // our ephemeral key with their signed prekey, then optionally our ephemeral key with their
        // one-time prekey. acceptSession computes the mirror values in the same order, so the
        // concatenations match.
        val dhs = mutableListOf(
            agree(fromB64(identityPriv), fromB64(signedPrekeyPub)),
            agree(localEphPriv, fromB64(bundle.getString("identity_pubkey"))),
            agree(localEphPriv, fromB64(signedPrekeyPub))
        )
        if (oneTime != null && oneTime.optString("public_key").isNotBlank()) {
            dhs.add(agree(localEphPriv, fromB64(oneTime.getString("public_key"))))
        }
        // Both sides pick the label from the same convId prefix. It feeds every HKDF info string,
        // so a mismatch yields unrelated keys.
        val label = if (convId.startsWith("dev:")) "Whyo" else "Welvitro"
        val pqPrekey = verifyPqPrekey(bundle)
        // Encapsulation happens only for a verified ML-KEM key. Otherwise no secret is appended
        // and no pq fields are sent.
        val pqEncapsulation = pqPrekey?.let {
            MLKEMGenerator(random).generateEncapsulated(
                MLKEMPublicKeyParameters(MLKEMParameters.ml_kem_768, fromB64(it.getString("public_key")))
            )
        }
        val secretMaterial = concatAll(dhs) + (pqEncapsulation?.secret ?: ByteArray(0))
        // HKDF with a 32-byte zero salt turns the combined secrets into a root key. kdfRoot then
        // mixes in the ephemeral and signed-prekey agreement again to give the root and first send
        // chain. The receiver reproduces this with its signed prekey as its first ratchet key.
        val rootAndChain = kdfRoot(label, hkdf("${label}X3DH", secretMaterial, ByteArray(32), 32), agree(localEphPriv, fromB64(signedPrekeyPub)))
        // recvChain stays null until the peer answers under a new ratchet key. dhRecv starts as
        // their signed prekey, and adV2 follows the bundle's caps.
        val state = JSONObject()
            .put("lbl", label).put("rootKey", toB64(rootAndChain.first)).put("sendChain", toB64(rootAndChain.second))
            .put("recvChain", JSONObject.NULL).put("dhSendPub", toB64(localEph.second)).put("dhSendPriv", toB64(localEphPriv))
            .put("dhRecv", signedPrekeyPub).put("nSend", 0).put("nRecv", 0).put("pn", 0)
            .put("skipped", JSONObject()).put("established", true)
            .put("adV2", hasDr2Capability(bundle))
        // The handshake ids and ML-KEM ciphertext are stored apart from the state. encryptMessage
        // attaches them to every header until saveSessionState deletes them after a successful
        // decrypt.
        val init = JSONObject().put("spk_id", bundle.getJSONObject("signed_prekey").optInt("key_id"))
        if (oneTime != null) init.put("opk_id", oneTime.optInt("key_id"))
        pqPrekey?.let { prekey -> pqEncapsulation?.let { encapsulation ->
            init.put("pq_id", prekey.optInt("key_id")).put("pq_ct", toB64(encapsulation.encapsulation))
        } }
        saveSession(context, convId, state, init)
    }

    /**
     * Receiver side of the handshake, rebuilt from the first message's header. It returns the new
     * state and, when a one-time prekey was used, the reduced prekey set. The caller persists both
     * together.
     */
    private fun acceptSession(context: Context?, convId: String, header: MessageHeader, senderIdentity: String): BobInit {
        val theirEphPub = header.dh
        val identity = identityKeys(context)
        // Without stored prekeys the session cannot be accepted, so this throws.
        val prekeys = getValue(context, PREKEYS_KEY)?.let { runCatching { JSONObject(it) }.getOrNull() }
            ?: throw IllegalStateException("no local prekeys")
        val signed = prekeys.getJSONObject("signed")
        val pqCiphertext = header.pqCt
        val oneTimeId = header.opkId
        val dhs = mutableListOf(
            agree(fromB64(signed.getString("privateKey")), fromB64(senderIdentity)),
            agree(fromB64(identity.second), fromB64(theirEphPub)),
            agree(fromB64(signed.getString("privateKey")), fromB64(theirEphPub))
        )
        var updatedPrekeys: JSONObject? = null
        // The named one-time prekey is taken out of the list so it cannot be used again. If the id
        // is not in the list the message is rejected with an exception.
        if (oneTimeId != null) {
            val entries = prekeys.getJSONArray("oneTime")
            val remaining = JSONArray()
            var found = false
            for (i in 0 until entries.length()) {
                val candidate = entries.getJSONObject(i)
                if (candidate.getInt("id") == oneTimeId) {
                    found = true
                    dhs.add(agree(fromB64(candidate.getString("privateKey")), fromB64(theirEphPub)))
                } else remaining.put(candidate)
            }
            if (!found) throw IllegalStateException("one-time prekey unavailable")
            prekeys.put("oneTime", remaining)
            updatedPrekeys = prekeys
        }
        val label = if (convId.startsWith("dev:")) "Whyo" else "Welvitro"
        val pqSecret = if (pqCiphertext != null) {
            val pq = prekeys.optJSONObject("pq")
            val requestedId = header.pqId
            // A ciphertext without a matching ML-KEM key id throws. That includes a null pqId,
            // which never equals the stored int.
            if (pq == null || pq.getInt("id") != requestedId) {
                throw IllegalStateException("post-quantum prekey unavailable")
            }
            MLKEMExtractor(
                MLKEMPrivateKeyParameters(MLKEMParameters.ml_kem_768, fromB64(pq.getString("secretKey")))
            ).extractSecret(fromB64(pqCiphertext))
        } else ByteArray(0)
        val secretMaterial = concatAll(dhs) + pqSecret
        val rootAndChain = kdfRoot(label, hkdf("${label}X3DH", secretMaterial, ByteArray(32), 32), agree(fromB64(signed.getString("privateKey")), fromB64(theirEphPub)))
        // Our first ratchet key is the signed prekey pair and sendChain is null, so the first
        // encryptMessage performs a ratchet step before sending. adV2 is taken from the header
        // version.
        val state = JSONObject()
            .put("lbl", label).put("rootKey", toB64(rootAndChain.first)).put("sendChain", JSONObject.NULL).put("recvChain", toB64(rootAndChain.second))
            .put("dhSendPub", signed.getString("publicKey")).put("dhSendPriv", signed.getString("privateKey"))
            .put("dhRecv", theirEphPub).put("nSend", 0).put("nRecv", 0).put("pn", 0)
            .put("skipped", JSONObject()).put("established", true).put("adV2", header.version == 2)
        return BobInit(state, updatedPrekeys)
    }

    /**
     * Null both when no state is stored and when the stored text does not parse.
     */
    fun loadSession(context: Context?, convId: String): JSONObject? =
        getValue(context, "welvitro.ratchet.$convId")?.let { runCatching { JSONObject(it) }.getOrNull() }

    @Synchronized fun isEstablished(context: Context?, convId: String): Boolean =
        loadSession(context, convId)?.optBoolean("established") == true

    /**
     * Cache first, then preferences. Any exception from opening or reading preferences becomes
     * null.
     */
    private fun getValue(context: Context?, key: String): String? = cache?.get(key)
        ?: context?.let { try { prefs(it).getString(key, null) } catch (error: Exception) { null } }

    /**
     * Commits synchronously and throws on failure before the cache is touched, so the cache is
     * never ahead of storage. With a null Context only the cache is written.
     */
    private fun putValue(context: Context?, key: String, value: String?) {
        if (context != null && !prefs(context).edit().putString(key, value).commit()) error("ratchet state could not be persisted")
        cache?.put(key, value)
    }

    @Synchronized private fun cacheOnly(key: String, value: String) {
        cache?.put(key, value)
    }

    @Synchronized fun read(context: Context?, key: String) = getValue(context, key)
    @Synchronized fun write(context: Context?, key: String, value: String?) = putValue(context, key, value)

    /**
     * Reports success when there is no Context. Cache entries are dropped only when preference
     * removal committed.
     */
    private fun removeKeys(context: Context?, keys: List<String>): Boolean {
        val removed = context == null || try { prefs(context).edit().apply { keys.forEach { remove(it) } }.commit() } catch (error: Exception) { false }
        if (removed) keys.forEach { cache?.remove(it) }
        return removed
    }

    /**
     * Empties the whole ratchet store. An existing cache is replaced by an empty one, while a null
     * cache stays null.
     */
    @Synchronized fun clearAll(ctx: Context) {
        prefs(ctx).edit().clear().commit()
        cache = if (cache != null) LinkedHashMap() else null
    }

    /**
     * One stored entry per conversation and client message id, holding the ciphertext and header
     * sent for it.
     */
    private fun outgoingKey(convId: String, clientId: String) = "welvitro.ratchet.$convId.out.$clientId"

    /**
     * Derives the next message key and returns the advanced state without saving it. A caller that
     * drops the state, as encryptOnce does not, will reuse the same counter and key on the next
     * call.
     */
    fun encryptMessage(context: Context?, convId: String, plaintext: String): OutgoingStep {
        val state = loadSession(context, convId) ?: throw IllegalStateException("no send chain")
        // The receiver has no send chain until its first send. In that case it makes a fresh
        // ratchet key, agrees it with dhRecv, and derives a new root and send chain starting at
        // nSend 0.
        val sendChainMissing = state.opt("sendChain") == null || state.opt("sendChain") == JSONObject.NULL || state.optString("sendChain").isBlank()
        if (sendChainMissing) {
            val remote = state.optString("dhRecv")
            if (remote.isBlank()) throw IllegalStateException("no send chain")
            val fresh = generateDhKeyPair(); val freshPriv = fresh.first
            state.put("dhSendPriv", toB64(freshPriv)).put("dhSendPub", toB64(fresh.second))
            val pair = kdfRoot(state.optString("lbl").ifBlank { "Welvitro" }, fromB64(state.getString("rootKey")), agree(freshPriv, fromB64(remote)))
            state.put("rootKey", toB64(pair.first)).put("sendChain", toB64(pair.second)).put("nSend", 0)
        }
        val sendChain = state.optString("sendChain")
        check(sendChain.isNotBlank() && sendChain != "null") { "no send chain" }
        // Each message key comes from the current chain key, which is replaced by its successor so
        // earlier keys cannot be rederived from the state.
        val next = kdfChain(fromB64(sendChain))
        val key = next.second
        state.put("sendChain", toB64(next.first))
        val counter = state.getInt("nSend")
        val adV2 = state.optBoolean("adV2", false)
        var header = MessageHeader(
            dh = state.getString("dhSendPub"), messageNumber = counter, previousChainLength = state.getInt("pn"),
            spkId = null, opkId = null, pqId = null, pqCt = null,
            version = if (adV2) 2 else null
        )
        // While handshake data is pending, every outgoing header repeats the prekey ids and ML-KEM
        // ciphertext so whichever message arrives first can start the session.
        getValue(context, "welvitro.ratchet.$convId.init")?.let {
            val init = JSONObject(it)
            header = MessageHeader(
                dh = header.dh, messageNumber = header.messageNumber, previousChainLength = header.previousChainLength,
                spkId = if (init.has("spk_id")) init.getInt("spk_id") else null,
                opkId = if (init.has("opk_id")) init.getInt("opk_id") else null,
                pqId = if (init.has("pq_id")) init.getInt("pq_id") else null,
                pqCt = if (init.has("pq_ct")) init.getString("pq_ct") else null,
                version = header.version
            )
        }
        val associatedData = if (adV2) buildAssociatedData(header.previousChainLength, header.messageNumber, header.dh) else null
        // The nonce is built from the message counter, and each counter uses its own message key.
        val ciphertext = aeadSeal(plaintext, key, associatedData, counter)
        state.put("nSend", counter + 1)
        // The header JSON keeps "v" only for version 2, and pq_id is written only together with
        // pq_ct.
        val headerJson = JSONObject()
            .put("dh", header.dh).put("n", header.messageNumber).put("pn", header.previousChainLength)
            .apply { if ((header.version ?: 1) > 1) put("v", header.version) }
            .apply { header.spkId?.let { put("spk_id", it) } }
            .apply { header.opkId?.let { put("opk_id", it) } }
            .apply { header.pqCt?.let { header.pqId?.let { id -> put("pq_id", id) }; put("pq_ct", it) } }
        return OutgoingStep(ciphertext, headerJson.toString(), state)
    }

    // Reuses the stored ciphertext for a client message id so retries send the same message
    @Synchronized fun encryptOnce(context: Context?, convId: String, clientId: String, plain: String): Pair<String, String> {
        require(clientId.isNotBlank()) { "client id required" }
        val key = outgoingKey(convId, clientId)
        // A stored entry that fails to parse is removed and the message is encrypted anew.
        getValue(context, key)?.let {
            try {
                val stored = JSONObject(it)
                return stored.getString("ciphertext") to stored.getString("header")
            } catch (error: Exception) {
                removeKeys(context, listOf(key))
            }
        }
        val step = encryptMessage(context, convId, plain)
        val stateKey = "welvitro.ratchet.$convId"
        val stateText = step.state.toString()
        val messageJson = JSONObject().put("ciphertext", step.ciphertext).put("header", step.header).toString()
        // The new state and the stored message are committed in one edit, so a retry after a crash
        // never finds one without the other.
        if (context != null && !prefs(context).edit().putString(stateKey, stateText).putString(key, messageJson).commit())
            error("ratchet state could not be persisted")
        cache?.put(stateKey, stateText); cache?.put(key, messageJson)
        return step.ciphertext to step.header
    }

    /**
     * Verifies and opens one message, advancing the receive side. On any failure, such as a bad
     * tag, a missing prekey or too many skipped keys, it throws before saving, so the stored state
     * is unchanged.
     */
    @Synchronized fun decryptMessage(context: Context?, convId: String, senderIdentity: String, ciphertext: String, header: String, persist: Boolean): String {
        val parsed = HeaderParser.parse(header)
        require(parsed.version == null || parsed.version == 1 || parsed.version == 2) { "bad ratchet header version" }
        val initialState = loadSession(context, convId)
        // With persist set, a message that still carries handshake ids arriving at a session with
        // no receive chain replaces the local state through acceptSession.
        val forceAccept = initialState != null && persist && parsed.spkId != null
            && initialState.optString("recvChain").let { it.isBlank() || it == "null" }
        val state: JSONObject; val updatedPrekeys: JSONObject?
        if (initialState == null || forceAccept) {
            val accepted = acceptSession(context, convId, parsed, senderIdentity)
            state = accepted.state; updatedPrekeys = accepted.updatedPrekeys
        } else { state = initialState; updatedPrekeys = null }
        val acceptedV2 = parsed.version == 2
        // Once a session has used version-2 associated data, a header without version 2 is
        // refused.
        if (state.optBoolean("adV2", false) && !acceptedV2) throw IllegalStateException("ratchet downgrade rejected")
        // The associated data follows this header's version, not the stored flag. A version-1
        // header on a session that is not v2 decrypts with none.
        val associatedData = if (acceptedV2) buildAssociatedData(parsed.previousChainLength, parsed.messageNumber, parsed.dh) else null

        // Keys saved for messages that had not arrived yet are indexed by "ratchetKey:number".
        val skippedKey = "${parsed.dh}:${parsed.messageNumber}"
        val skipped = state.getJSONObject("skipped")
        // A saved key is used once and then deleted from the state before it is saved.
        if (skipped.has(skippedKey)) {
            val skippedMessageKey = fromB64(skipped.getString(skippedKey))
            return aeadOpen(ciphertext, skippedMessageKey, associatedData, parsed.messageNumber)
                .also {
                    if (acceptedV2) state.put("adV2", true)
                    skipped.remove(skippedKey); state.put("skipped", skipped); saveSessionState(context, convId, state, updatedPrekeys)
                }
        }
        // A new ratchet key from the peer first stores the rest of the old chain, up to their pn,
        // then runs a DH ratchet step.
        if (state.optString("dhRecv") != parsed.dh) {
            if (state.optString("recvChain").let { it.isNotBlank() } &&
                state.optString("dhRecv").let { it.isNotBlank() }
            ) skipMessageKeys(state, parsed.previousChainLength)
            dhRatchetStep(parsed.dh, state)
        }
        // For example, with nRecv=2 and n=5, keys for 2, 3 and 4 are saved. The chain then sits at
        // 5, this message uses the next key, and nRecv becomes 6.
        skipMessageKeys(state, parsed.messageNumber)
        val recvChain = state.optString("recvChain")
        check(recvChain.isNotBlank() && recvChain != "null") { "no recv chain" }
        val pair = kdfChain(fromB64(recvChain))
        val plaintext = aeadOpen(ciphertext, pair.second, associatedData, parsed.messageNumber)
        if (acceptedV2) state.put("adV2", true)
        state.put("recvChain", toB64(pair.first))
        state.put("nRecv", parsed.messageNumber + 1)
        // Also removes pending handshake data and stores any reduced prekey set.
        saveSessionState(context, convId, state, updatedPrekeys)
        return plaintext
    }

    /**
     * Drops only the stored outgoing copy. Ratchet state and handshake data stay.
     */
    @Synchronized fun forget(context: Context?, convId: String, clientId: String) { removeKeys(context, listOf(outgoingKey(convId, clientId))) }

    // Drops the stored outgoing message; when its header carried prekey ids the pending init data goes too
    @Synchronized fun resetSession(context: Context?, convId: String, clientId: String) {
        // The stored header is parsed only to see whether it carried a signed-prekey id. A missing
        // or unparsable entry leaves the init data in place.
        val key = outgoingKey(convId, clientId)
        val parsed = getValue(context, key)?.let { runCatching { HeaderParser.parse(JSONObject(it).getString("header")) }.getOrNull() }
        removeKeys(context, listOf(key) + if (parsed?.spkId != null) listOf("welvitro.ratchet.$convId.init") else emptyList())
    }
    /**
     * Writes the state, deletes pending handshake data and optionally replaces the prekeys, all in
     * one commit. Later headers then stop carrying prekey ids.
     */
    internal fun saveSessionState(context: Context?, convId: String, state: JSONObject, prekeys: JSONObject?) {
        val key = "welvitro.ratchet.$convId"; val initKey = "$key.init"
        val stateText = state.toString(); val prekeysText = prekeys?.toString()
        if (context != null) {
            val editor = prefs(context).edit().putString(key, stateText).remove(initKey)
            prekeysText?.let { editor.putString(PREKEYS_KEY, it) }
            if (!editor.commit()) error("ratchet state could not be persisted")
        }
        cache?.put(key, stateText); cache?.remove(initKey); prekeysText?.let { cache?.put(PREKEYS_KEY, it) }
    }
    /**
     * State and handshake data are written in one commit so the first send always finds both.
     */
    private fun saveSession(context: Context?, convId: String, state: JSONObject, init: JSONObject) {
        val key = "welvitro.ratchet.$convId"; val initKey = "$key.init"
        val stateText = state.toString(); val initText = init.toString()
        if (context != null && !prefs(context).edit().putString(key, stateText).putString(initKey, initText).commit())
            error("ratchet state could not be persisted")
        cache?.put(key, stateText); cache?.put(initKey, initText)
    }

    private fun toB64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    private fun fromB64(text: String): ByteArray = Base64.getDecoder().decode(text)

    private fun concatAll(parts: List<ByteArray>): ByteArray {
        val output = ByteArray(parts.sumOf { it.size })
        var offset = 0
        for (part in parts) {
            part.copyInto(output, offset)
            offset += part.size
        }
        return output
    }

    /**
     * Builds 12 bytes: the first 8 are zero and seq is big-endian in the last 4. For example,
     * seq=258 gives ... 00 00 01 02.
     */
    private fun buildNonce(seq: Int): ByteArray {
        return ByteArray(12).also {
            it[8] = ((seq ushr 24) and 0xFF).toByte()
            it[9] = ((seq ushr 16) and 0xFF).toByte()
            it[10] = ((seq ushr 8) and 0xFF).toByte()
            it[11] = (seq and 0xFF).toByte()
        }
    }

    /**
     * HKDF-SHA256 with info as UTF-8 bytes. The length is at most 255 times 32 bytes, well above
     * the 32 and 64 used here.
     */
    private fun hkdf(info: String, ikm: ByteArray, salt: ByteArray, length: Int): ByteArray {
        val output = ByteArray(length)
        HKDFBytesGenerator(SHA256Digest()).apply {
            init(HKDFParameters(ikm, salt, info.toByteArray()))
            generateBytes(output, 0, length)
        }
        return output
    }

    private fun hmac256(key: ByteArray, data: ByteArray): ByteArray {
        val hmac = HMac(SHA256Digest()).apply { init(KeyParameter(key)) }
        hmac.update(data, 0, data.size)
        return ByteArray(32).also { hmac.doFinal(it, 0) }
    }

    /**
     * Returns (next chain key, message key). Both are HMAC-SHA256 of a one-byte constant, 0x02 and
     * 0x01, under the same chain key.
     */
    private fun kdfChain(chainKey: ByteArray): Pair<ByteArray, ByteArray> {
        val nextChain = hmac256(chainKey, byteArrayOf(0x02))
        val messageKey = hmac256(chainKey, byteArrayOf(0x01))
        return nextChain to messageKey
    }

    /**
     * The DH output is the HKDF input and the old root is the salt. The 64 bytes are split into a
     * new root (0..31) and a chain key (32..63).
     */
    private fun kdfRoot(label: String, rootKey: ByteArray, dh: ByteArray): Pair<ByteArray, ByteArray> {
        val output = hkdf("${label}Ratchet", dh, rootKey, 64)
        return output.copyOfRange(0, 32) to output.copyOfRange(32, 64)
    }

    /**
     * pn records how many messages went out under the old sending key. The first kdfRoot uses our
     * old key to get the receive chain. A fresh key pair then gives the second kdfRoot and the
     * send chain, so both roots advance.
     */
    private fun dhRatchetStep(theirNewDh: String, state: JSONObject) {
        state.put("pn", state.getInt("nSend")).put("nSend", 0).put("nRecv", 0).put("dhRecv", theirNewDh)
        val label = state.optString("lbl").ifBlank { "Welvitro" }
        val ourPriv = fromB64(state.getString("dhSendPriv"))
        val firstPair = kdfRoot(label, fromB64(state.getString("rootKey")), agree(ourPriv, fromB64(theirNewDh)))
        state.put("rootKey", toB64(firstPair.first)).put("recvChain", toB64(firstPair.second))

        val freshKey = generateDhKeyPair()
        state.put("dhSendPriv", toB64(freshKey.first)).put("dhSendPub", toB64(freshKey.second))
        val secondPair = kdfRoot(label, fromB64(state.getString("rootKey")), agree(freshKey.first, fromB64(theirNewDh)))
        state.put("rootKey", toB64(secondPair.first)).put("sendChain", toB64(secondPair.second))
    }

    /**
     * Stores message keys for counters nRecv up to limit minus 1 and moves the chain past them.
     * There is nothing to do without a receive chain or a dhRecv, and a limit at or below nRecv
     * stores nothing.
     */
    private fun skipMessageKeys(state: JSONObject, limit: Int) {
        val chain = state.optString("recvChain").takeIf { it.isNotBlank() && it != "null" } ?: return
        if (state.optString("dhRecv").isBlank()) return
        val start = state.getInt("nRecv")
        // More than 200 keys to skip throws, which keeps one header from forcing unbounded key
        // derivation.
        check(limit - start <= 200) { "too many skipped" }
        val dh = state.optString("dhRecv")
        val chainState = fromB64(chain)
        val skipped = state.getJSONObject("skipped")
        var key = chainState
        for (counter in start until limit) {
            val next = kdfChain(key)
            skipped.put("$dh:$counter", toB64(next.second))
            key = next.first
        }
        state.put("recvChain", toB64(key)).put("nRecv", maxOf(start, limit)).put("skipped", skipped)
    }

    /**
     * Raw 32-byte X25519 shared secret from a 32-byte private and public key.
     */
    private fun agree(priv: ByteArray, pub: ByteArray): ByteArray {
        val agreement = X25519Agreement()
        agreement.init(X25519PrivateKeyParameters(priv, 0))
        val shared = ByteArray(32)
        agreement.calculateAgreement(X25519PublicKeyParameters(pub, 0), shared, 0)
        return shared
    }

    /**
     * Returns (private, public) raw 32-byte X25519 keys; callers rely on this order.
     */
    private fun generateDhKeyPair(): Pair<ByteArray, ByteArray> {
        val generator = X25519KeyPairGenerator().apply { init(X25519KeyGenerationParameters(random)) }
        val keyPair = generator.generateKeyPair()
        return (keyPair.private as X25519PrivateKeyParameters).encoded to
            (keyPair.public as X25519PublicKeyParameters).encoded
    }

    /**
     * Output is the ciphertext followed by a 16-byte Poly1305 tag, then base64-encoded.
     */
    private fun aeadSeal(plaintext: String, key: ByteArray, associatedData: ByteArray?, seq: Int): String {
        val nonce = buildNonce(seq)
        val input = plaintext.toByteArray()
        val cipher = ChaCha20Poly1305().apply {
            init(true, AEADParameters(KeyParameter(key), 128, nonce, associatedData))
        }
        val output = ByteArray(input.size + 16)
        cipher.doFinal(output, cipher.processBytes(input, 0, input.size, output, 0))
        return toB64(output)
    }

    /**
     * doFinal throws when the tag or associated data does not match. Input shorter than the
     * 16-byte tag fails when the output array is allocated.
     */
    private fun aeadOpen(ciphertext: String, key: ByteArray, associatedData: ByteArray?, seq: Int): String {
        val nonce = buildNonce(seq)
        val input = fromB64(ciphertext)
        return ChaCha20Poly1305().run {
            init(false, AEADParameters(KeyParameter(key), 128, nonce, associatedData))
            ByteArray(input.size - 16).also { doFinal(it, processBytes(input, 0, input.size, it, 0)) }
        }.toString(Charsets.UTF_8)
    }

}
