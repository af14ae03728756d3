/*
 * Runs RatchetManager's session setup and message exchange for Alice and Bob in one test,
 * switching its shared cache map before each call. Bob publishes a bundle of identity, signing,
 * signed, one-time and ML-KEM prekeys, with the private halves stored where his manager reads
 * them. Alice initiates a session from that bundle, and messages then go both ways. Further tests
 * check that a tampered ciphertext throws without losing the session, and that both sides compute
 * the same safety number.
 */
package app.crypto

import java.security.SecureRandom
import java.util.Base64
import org.bouncycastle.crypto.InvalidCipherTextException
import org.bouncycastle.crypto.generators.X25519KeyPairGenerator
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519KeyGenerationParameters
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyGenerationParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyPairGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Two parties in one process: with a null context RatchetManager keeps everything in its cache map,
 * so each party is its own map.
 */
@RunWith(RobolectricTestRunner::class)
class RatchetManagerTest {
    /**
     * Each party's storage, read and written by RatchetManager only while it is installed as its
     * cache.
     */
    private val alice = LinkedHashMap<String, String?>()
    private val bob = LinkedHashMap<String, String?>()
    private val conv = "c-42"
    private val random = SecureRandom()

    /**
     * RatchetManager is a single object, so each call for a party must go through this helper; a
     * call made under the wrong map would read or change the other party's keys.
     */
    private fun <T> on(party: LinkedHashMap<String, String?>, block: RatchetManager.() -> T): T {
        RatchetManager.cache = party
        return RatchetManager.block()
    }

    /**
     * Clears the shared cache, so no later test writes into this test's maps.
     */
    @After fun tearDown() { RatchetManager.cache = null }

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    /**
     * Returns a fresh X25519 pair as Base64, public key first.
     */
    private fun x25519(): Pair<String, String> {
        val pair = X25519KeyPairGenerator().apply { init(X25519KeyGenerationParameters(random)) }.generateKeyPair()
        return b64((pair.public as X25519PublicKeyParameters).encoded) to b64((pair.private as X25519PrivateKeyParameters).encoded)
    }

    /**
     * An Ed25519 signature, made with the raw private key decoded from Base64.
     */
    private fun sign(signPriv: String, message: ByteArray): String = Ed25519Signer().run {
        init(true, Ed25519PrivateKeyParameters(Base64.getDecoder().decode(signPriv), 0))
        update(message, 0, message.size)
        b64(generateSignature())
    }

    /** Bob's identity and signing key from his own RatchetManager; prekeys stored where acceptSession reads them. */
    private fun bobBundle(): JSONObject = on(bob) {
        // Bob's identity public key, created in his map on first use.
        val identityPub = identityKeys(null).first
        val (signPub, signPriv) = getOrCreateSigningKey(null)
        val (spkPub, spkPriv) = x25519()
        val (opkPub, opkPriv) = x25519()
        // The bundle's post-quantum prekey uses ML-KEM-768.
        val pq = MLKEMKeyPairGenerator().apply { init(MLKEMKeyGenerationParameters(random, MLKEMParameters.ml_kem_768)) }
            .generateKeyPair()
        val pqPub = (pq.public as MLKEMPublicKeyParameters).encoded
        // The stored ids 7 and 3 match the bundle's one-time and ML-KEM key_id values, so Bob can
        // find the private halves that a first message refers to.
        write(null, "welvitro.prekeys", JSONObject()
            .put("signed", JSONObject().put("publicKey", spkPub).put("privateKey", spkPriv))
            .put("oneTime", JSONArray().put(JSONObject().put("id", 7).put("publicKey", opkPub).put("privateKey", opkPriv)))
            .put("pq", JSONObject().put("id", 3).put("secretKey", b64((pq.private as MLKEMPrivateKeyParameters).encoded)))
            .toString())
        // The signed prekey's signature covers its raw public key bytes; the ML-KEM key's
        // signature covers the fixed label bytes followed by its public key.
        JSONObject()
            .put("identity_pubkey", identityPub)
            .put("signing_pubkey", signPub)
            .put("signed_prekey", JSONObject().put("key_id", 1).put("public_key", spkPub)
                .put("signature", sign(signPriv, Base64.getDecoder().decode(spkPub))))
            .put("one_time_prekey", JSONObject().put("key_id", 7).put("public_key", opkPub))
            .put("pq_prekey", JSONObject().put("key_id", 3).put("public_key", b64(pqPub))
                .put("signature", sign(signPriv, "whyo-pq-prekey-v1".toByteArray() + pqPub)))
            .put("caps", "dr2")
    }

    /**
     * Builds Bob's bundle first, because it switches to Bob's map. Alice then starts the session
     * and returns her identity public key for Bob's decryption.
     */
    private fun aliceStarts(): String {
        val bundle = bobBundle()
        return on(alice) {
            val (pub, priv) = identityKeys(null)
            initiateSession(null, conv, bundle, priv, pub)
            pub
        }
    }

    @Test
    fun messagesFlowBothWays() {
        val alicePub = aliceStarts()
        val bobPub = on(bob) { identityKeys(null).first }

        // encryptOnce returns the Base64 ciphertext and the JSON header as a pair.
        val (ct1, h1) = on(alice) { encryptOnce(null, conv, "m1", "Merhaba Bob") }
        // The first header carries the prekey ids, the ML-KEM ciphertext and version 2.
        JSONObject(h1).let { assertEquals(7, it.getInt("opk_id")); assertEquals(2, it.getInt("v")); assertTrue(it.has("pq_ct")) }
        assertEquals("Merhaba Bob", on(bob) { decryptMessage(null, conv, alicePub, ct1, h1, true) })
        // The used one-time prekey is gone from Bob's store.
        assertEquals(0, JSONObject(bob["welvitro.prekeys"]!!).getJSONArray("oneTime").length())

        // Bob can reply only because decrypting Alice's first message set up his side of the
        // session.
        val (ct2, h2) = on(bob) { encryptOnce(null, conv, "m2", "Selam Alice") }
        assertEquals("Selam Alice", on(alice) { decryptMessage(null, conv, bobPub, ct2, h2, true) })

        val (ct3, h3) = on(alice) { encryptOnce(null, conv, "m3", "Nasılsın?") }
        assertEquals("Nasılsın?", on(bob) { decryptMessage(null, conv, alicePub, ct3, h3, true) })
    }

    @Test
    fun tamperedCiphertextIsRefusedAndStateKept() {
        val alicePub = aliceStarts()
        val (ct, h) = on(alice) { encryptOnce(null, conv, "m1", "gizli") }
        // Flips one bit in the first ciphertext byte; the header is left as it was.
        val bytes = Base64.getDecoder().decode(ct).also { it[0] = (it[0].toInt() xor 1).toByte() }
        assertThrows(InvalidCipherTextException::class.java) {
            on(bob) { decryptMessage(null, conv, alicePub, b64(bytes), h, true) }
        }
        // Nothing was saved, so the genuine message still opens.
        assertEquals("gizli", on(bob) { decryptMessage(null, conv, alicePub, ct, h, true) })
    }

    @Test
    fun bothSidesShowTheSameSafetyNumber() {
        val alicePub = on(alice) { identityKeys(null).first }
        val bobPub = on(bob) { identityKeys(null).first }
        // The safety number does not depend on argument order, so either side gets the same
        // result.
        val seenByAlice = RatchetManager.fingerprint(alicePub, bobPub)
        assertEquals(seenByAlice, RatchetManager.fingerprint(bobPub, alicePub))
        // Twelve groups of five digits separated by single spaces, 60 digits in all.
        assertTrue(seenByAlice, Regex("^(\\d{5} ){11}\\d{5}$").matches(seenByAlice))
    }
}
