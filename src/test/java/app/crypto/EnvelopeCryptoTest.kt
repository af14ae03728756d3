/*
 * Checks EnvelopeCrypto.decryptEnvelope on two kinds of blob. The first test builds a WSv1. seal
 * here with Bouncy Castle: X25519 between a fresh sender key and the device's own public key,
 * HKDF-SHA256 salted from the sender device id, then ChaCha20-Poly1305. It expects the device to
 * open the seal, and to throw when no sender key is given. The second test hand-builds a WSv1G.
 * blob whose inner JSON names an unexpected sender, and expects UntrustedSenderException.
 */
package app.crypto

import android.content.Context
import java.security.SecureRandom
import java.util.Base64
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
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EnvelopeCryptoTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    /**
     * A standard, padded Base64 encoder, used for keys and for the blob body.
     */
    private val b64 = Base64.getEncoder()

    /** The sender's side of a WSv1. seal (the tree has only the opening side). */
    private fun seal(senderPriv: X25519PrivateKeyParameters, recipientPub: String, senderDevice: String, text: String): String {
        // Receives the 32-byte X25519 shared secret between the sender's private key and the
        // recipient's decoded public key.
        val agreed = ByteArray(32)
        X25519Agreement().apply { init(senderPriv) }
            .calculateAgreement(X25519PublicKeyParameters(Base64.getDecoder().decode(recipientPub), 0), agreed, 0)
        // The HKDF salt is the SHA-256 digest of the sender device id, so opening needs the same
        // device id that was used here.
        val salt = ByteArray(32).also { SHA256Digest().apply { update(senderDevice.toByteArray(), 0, senderDevice.length) }.doFinal(it, 0) }
        val key = ByteArray(32).also {
            // HKDF-SHA256 turns the shared secret, the salt and the fixed info label into the
            // 32-byte ChaCha20-Poly1305 key.
            HKDFBytesGenerator(SHA256Digest()).apply { init(HKDFParameters(agreed, salt, "welvitro-seal-v1".toByteArray())) }
                .generateBytes(it, 0, 32)
        }
        // A fresh random 12-byte nonce for each seal; it travels in front of the ciphertext.
        val nonce = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val plain = text.toByteArray()
        // Sized for the ciphertext plus the 16-byte (128-bit) Poly1305 tag.
        val out = ByteArray(plain.size + 16)
        ChaCha20Poly1305().apply { init(true, AEADParameters(KeyParameter(key), 128, nonce)) }
            .run { doFinal(out, processBytes(plain, 0, plain.size, out, 0)) }
        // The blob is the prefix plus Base64 of nonce, ciphertext and tag. For example, a 5-byte
        // text gives 12 + 5 + 16 = 33 bytes before encoding.
        return "WSv1." + b64.encodeToString(nonce + out)
    }

    @Test
    fun sealedEnvelopeOpensForItsRecipient() {
        val sender = X25519KeyPairGenerator().apply { init(X25519KeyGenerationParameters(SecureRandom())) }.generateKeyPair()
        val senderPub = b64.encodeToString((sender.public as X25519PublicKeyParameters).encoded)
        // Seals to the public key that EnvelopeCrypto itself reports for this context, so the same
        // context can open it.
        val blob = seal(sender.private as X25519PrivateKeyParameters, EnvelopeCrypto.getPublicKey(ctx), "dev-a", "Mühürlü mesaj")
        // Passes the sender's public key and "dev-a", the device id the seal's salt was derived
        // from.
        val opened = EnvelopeCrypto.decryptEnvelope(ctx, null, blob, null, senderPub, "dev-a", "u-b", "dev-b", null)
        assertEquals("Mühürlü mesaj", opened)
        // Without the sender's key the seal is refused, not handed on as if its ciphertext were the text.
        assertThrows(IllegalStateException::class.java) {
            // The same blob with a null sender key must throw instead of returning a string.
            EnvelopeCrypto.decryptEnvelope(ctx, null, blob, null, null, "dev-a", "u-b", "dev-b", null)
        }
    }

    @Test
    fun groupSealFromAnUnexpectedSenderIsRefused() {
        // The "_self" entry differs from the only key in the expected set passed last to
        // decryptEnvelope, while "n" and "c" are left empty.
        val outer = JSONObject().put("w", JSONObject().put("dev-b", "AAAA").put("_self", "someone-else")).put("n", "").put("c", "")
        // Built without any real sealing, so the refusal has to come from the sender check.
        val blob = "WSv1G." + b64.encodeToString(outer.toString().toByteArray())
        assertThrows(UntrustedSenderException::class.java) {
            EnvelopeCrypto.decryptEnvelope(ctx, null, blob, null, "x", "dev-a", "u-b", "dev-b", setOf("expected-key"))
        }
    }
}
