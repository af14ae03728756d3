/*
 * Implements sender keys for group messages. A sender creates and stores a state holding a random
 * chain id, a 32-byte chain key, an index and an Ed25519 key pair. Receivers install a
 * distribution of that chain key and public key under a store key built from the conversation, the
 * sender and the chain. decryptGroupMessage looks up that installed state and verifies the
 * signature over the signing input plus the ciphertext. It then either uses a stashed skipped key
 * or advances the HMAC chain to the message index, and decrypts with chachaProcess. The two
 * methods that change receiver state are synchronized on the object and write only after
 * decryption succeeds.
 */
package app.crypto

import android.content.Context
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.Ed25519KeyPairGenerator
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.macs.HMac
import org.bouncycastle.crypto.modes.ChaCha20Poly1305
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.Ed25519KeyGenerationParameters
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.params.HKDFParameters
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.json.JSONArray
import org.json.JSONObject
import java.security.SecureRandom
import java.util.Base64
import java.util.regex.Pattern

/*
 * Sender keys for group messages: an HMAC-SHA256 chain ratchet, per-message
 * ChaCha20-Poly1305 keyed through HKDF-SHA256, and Ed25519 signatures over
 * the signed header plus ciphertext.
 */
object SenderKeys {
    /**
     * Shared SecureRandom used for the signing key pair, the chain key and the characters of the
     * chain id.
     */
    val RNG = SecureRandom()

    /**
     * Bounds the length of the raw prefixed text, checked before any Base64 decoding happens.
     */
    private const val MAX_CIPHERTEXT = 245_760
    /**
     * Caps how far one message may jump ahead of the stored index, and how many skipped message
     * keys a receiver keeps.
     */
    private const val MAX_SKIPPED = 2000

    fun toBase64(b: ByteArray): String = Base64.getEncoder().encodeToString(b)
    fun fromBase64(s: String): ByteArray = Base64.getDecoder().decode(s)

    // ── HMAC-SHA256 ratchet ──
    /** HMAC(ck, [label]): label 1 yields the message key, label 2 the next chain key. */
    fun ratchetHmac(label: Int, ck: ByteArray): ByteArray {
        val mac = HMac(SHA256Digest())
        mac.init(KeyParameter(ck))
        // Only the low byte of label enters the MAC, so the MAC input is a single byte and ck is
        // the HMAC key.
        mac.update(label.toByte())
        // SHA-256 gives 32 bytes, the same length as a chain key, so label 2's output can feed the
        // next ratchet step directly.
        val out = ByteArray(32)
        mac.doFinal(out, 0)
        return out
    }

    // ── AEAD ──
    /**
     * ChaCha20-Poly1305 whose 32-byte key and 12-byte nonce come from
     * HKDF-SHA256 over [messageKey] (zero salt); [aad] is authenticated only.
     */
    fun chachaProcess(messageKey: ByteArray, encrypt: Boolean, aad: ByteArray, input: ByteArray): ByteArray {
        val generator = HKDFBytesGenerator(SHA256Digest())
        // A zero salt and a fixed info label make the derivation deterministic, so sender and
        // receiver get the same key and nonce from the same message key without sending a nonce.
        generator.init(HKDFParameters(messageKey, ByteArray(32), "WhyoSenderMsg".toByteArray(Charsets.UTF_8)))
        // 44 bytes are the 32-byte ChaCha20 key followed by the 12-byte nonce, split below.
        val okm = ByteArray(44)
        generator.generateBytes(okm, 0, 44)
        val key = okm.copyOfRange(0, 32)
        val nonce = okm.copyOfRange(32, 44)
        val aead = ChaCha20Poly1305()
        // 128-bit tag; when decrypting, doFinal throws if the ciphertext or the aad was altered,
        // so a tampered header also fails here.
        aead.init(encrypt, AEADParameters(KeyParameter(key), 128, nonce, aad))
        val out = ByteArray(aead.getOutputSize(input.size))
        aead.doFinal(out, aead.processBytes(input, 0, input.size, out, 0))
        return out
    }

    // ── signed bytes ──
    fun buildSigningInput(convId: String, f: String, c: String, i: Int): ByteArray =
        "WhyoSK1|$convId|$f|$c|$i|".toByteArray(Charsets.UTF_8)

    // ── local sender-side state ──
    fun loadSenderKeyState(ctx: Context, convId: String): JSONObject? {
        // The out-state is keyed by conversation only; a missing entry and unparsable JSON both
        // give null.
        val raw = RatchetManager.read(ctx, "welvitro.ratchet.sk.out.$convId") ?: return null
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    /**
     * Generates an Ed25519 key pair, a 16-character chain id and a random 32-byte chain key at
     * index 0, and stores them under the conversation's out-state key.
     */
    fun createSenderKey(ctx: Context, convId: String): JSONObject {
        val generator = Ed25519KeyPairGenerator()
        generator.init(Ed25519KeyGenerationParameters(RNG))
        val signKey = generator.generateKeyPair().private as Ed25519PrivateKeyParameters
        // 16 characters from the 62-character ALPHABET, which satisfies the 1 to 32 alphanumeric
        // pattern storeDistribution requires of c.
        val chain = (1..16).map { ALPHABET[RNG.nextInt(ALPHABET.length)] }.joinToString("")
        val ck = ByteArray(32).also { RNG.nextBytes(it) }
        val state = JSONObject()
            .put("chain", chain)
            .put("ck", toBase64(ck))
            .put("i", 0)
            .put("signPriv", toBase64(signKey.encoded))
            .put("signPub", toBase64(signKey.generatePublicKey().encoded))
            .put("sentTo", JSONArray())
        RatchetManager.write(ctx, "welvitro.ratchet.sk.out.$convId", state.toString())
        return state
    }

    /**
     * Letters and digits only, matching the chain-id pattern checked in storeDistribution.
     */
    private val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    // ── receiving: install one distribution ──
    @Synchronized
    fun storeDistribution(ctx: Context, convId: String, f: String, senderUser: String, payloadJson: String) {
        // Every check below returns silently and any parse or Base64 error is caught, so a bad
        // distribution leaves storage unchanged.
        try {
            val d = JSONObject(payloadJson)
            val c = d.getString("c")
            // The payload must have type skdm, name this conversation and the given sender f, and
            // start at a non-negative index.
            if (d.optString("t") != "skdm" || d.getString("conv") != convId ||
                d.getString("f") != f || d.getInt("i") < 0) return
            // Limiting c to alphanumerics keeps it from adding dots or other separators to the
            // store key built from it.
            if (!Pattern.compile("^[A-Za-z0-9]{1,32}$").matcher(c).matches()) return
            if (fromBase64(d.getString("k")).size != 32) return
            if (fromBase64(d.getString("p")).size != 32) return

            val storeKey = "welvitro.ratchet.sk.in.$convId.$f.$c"
            // The first distribution wins, so a later one for the same sender and chain cannot
            // rewind the index or replace the signing key.
            if (RatchetManager.read(ctx, storeKey) != null) return // never overwrite
            val state = JSONObject()
                .put("ck", d.getString("k"))
                .put("i", d.getInt("i"))
                .put("signPub", d.getString("p"))
                .put("user", senderUser)
                .put("skipped", JSONObject())
            RatchetManager.write(ctx, storeKey, state.toString())
        } catch (e: Exception) {
            // corrupt input is ignored
        }
    }

    // ── receiving decrypt ──
    @Synchronized
    fun decryptGroupMessage(
        ctx: Context,
        convId: String,
        raw: String,
        expectedSenderUser: String?,
    ): Pair<String, String> {
        // The part after the WSg1. prefix is Base64 of a JSON envelope carrying v, f, c, i, e and
        // s.
        if (!raw.startsWith("WSg1.") || raw.length > MAX_CIPHERTEXT) throw IllegalArgumentException("bad group message")
        val env = JSONObject(String(fromBase64(raw.removePrefix("WSg1.")), Charsets.UTF_8))
        require(env.optInt("v") == 1)
        val f = env.getString("f")
        val chain = env.getString("c")
        val idx = env.getInt("i")
        require(idx >= 0)

        // The envelope's f and c pick the installed distribution; if none exists, callers get
        // NoSenderKeyException rather than a security error.
        val inKey = "welvitro.ratchet.sk.in.$convId.$f.$chain"
        val stateRaw = RatchetManager.read(ctx, inKey)
            ?: throw NoSenderKeyException("no sender key for this message on this device")
        val state = JSONObject(stateRaw)
        // When the caller knows the sender, the owner recorded at install time must match.
        if (expectedSenderUser != null && state.getString("user") != expectedSenderUser)
            throw SecurityException("sender does not own this key")

        val ciphertext = fromBase64(env.getString("e"))
        // The same bytes are the signed prefix and the AEAD aad, binding conversation, sender,
        // chain and index to the ciphertext.
        val signingInput = buildSigningInput(convId, f, chain, idx)

        // verify signature
        val p = fromBase64(state.getString("signPub"))
        val signed = signingInput + ciphertext
        val sig = fromBase64(env.getString("s"))
        val ok = try {
            // A malformed public key or signature throws inside the try and counts as a failed
            // check.
            val signer = Ed25519Signer().apply { init(false, Ed25519PublicKeyParameters(p, 0)); update(signed, 0, signed.size) }
            signer.verifySignature(sig)
        } catch (e: Exception) { false }
        if (!ok) throw SecurityException("bad signature")

        val skipped = state.getJSONObject("skipped")
        // previously skipped / out-of-order message
        val known = skipped.optString(idx.toString())
        // optString yields an empty string when idx was never stashed, so only stashed keys take
        // this path, which leaves ck and i untouched.
        if (known.isNotEmpty()) {
            val messageKey = fromBase64(known)
            val pt = chachaProcess(messageKey, false, signingInput, ciphertext)
            val text = String(pt, Charsets.UTF_8)
            // Removing the key after use means the same skipped message cannot be decrypted a
            // second time.
            skipped.remove(idx.toString())
            val updated = state.put("skipped", skipped).toString()
            RatchetManager.write(ctx, inKey, updated)
            return Pair(text, f)
        }

        var i = state.getInt("i")
        // An index below the stored one that was not stashed is refused, including a second
        // delivery of an already-read message.
        if (idx < i) throw IllegalStateException("replayed message")
        // Example: with stored i = 5, idx = 2005 is allowed and idx = 2006 (gap 2001) is refused.
        if (idx - i > MAX_SKIPPED) throw IllegalStateException("too many skipped")

        var ck = fromBase64(state.getString("ck"))
        // walk the chain up to idx, stashing the skipped message keys
        val stash = JSONObject()
        while (i < idx) {
            // Example: i = 3 and idx = 5 stash the message keys for 3 and 4, leaving ck at
            // position 5.
            stash.put(i.toString(), toBase64(ratchetHmac(1, ck)))
            ck = ratchetHmac(2, ck)
            i++
        }
        val pt = chachaProcess(ratchetHmac(1, ck), false, signingInput, ciphertext)
        val text = String(pt, Charsets.UTF_8)

        // commit
        for (k in stash.keys()) skipped.put(k, stash.getString(k))
        if (skipped.length() > MAX_SKIPPED) {
            // drop the lowest indices beyond the cap
            val oldest = skipped.keys().asSequence().map { it.toInt() }.sorted().take(skipped.length() - MAX_SKIPPED)
            for (k in oldest) skipped.remove(k.toString())
        }
        // ck is stored one step past idx and i becomes idx + 1, so the next in-order message needs
        // no skipping.
        val updated = state.put("ck", toBase64(ratchetHmac(2, ck))).put("i", idx + 1).put("skipped", skipped).toString()
        RatchetManager.write(ctx, inKey, updated)
        return Pair(text, f)
    }
}
