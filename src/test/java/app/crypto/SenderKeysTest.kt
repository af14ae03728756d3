/*
 * Checks that a group message sealed from a stored sender-key state decrypts once that state's
 * distribution is stored, in either arrival order, and is refused otherwise. The `groupMessage`
 * helper builds each envelope from the `createSenderKey` state, and `decryptGroupMessage` opens it
 * against what `storeDistribution` saved for the conversation, the device and the user.
 */
package app.crypto

import android.content.Context
import java.util.Base64
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SenderKeysTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    /**
     * The conversation id goes into the signing input, the stored state and the distribution, so
     * the same value must reach all three.
     */
    private val conv = "g-1"

    /** The tree has no group encrypt function: the message is sealed here from the sender's stored state. */
    private fun groupMessage(state: JSONObject, index: Int, text: String): String {
        var ck = SenderKeys.fromBase64(state.getString("ck"))
        // `ratchetHmac` with 2 steps the chain key once per index. For index 1 the starting `ck`
        // is stepped once, and for index 0 it is used as it is.
        repeat(index) { ck = SenderKeys.ratchetHmac(2, ck) }
        val signingInput = SenderKeys.buildSigningInput(conv, "dev-a", state.getString("chain"), index)
        // `ratchetHmac` with 1 gives the message key from the stepped chain key. `chachaProcess`
        // with true seals the text, and the signing input is passed in too.
        val e = SenderKeys.chachaProcess(SenderKeys.ratchetHmac(1, ck), true, signingInput, text.toByteArray())
        // The signature covers the signing input followed by the ciphertext, so the decrypting
        // side must rebuild the same input from the envelope's chain and index.
        val signed = signingInput + e
        val s = Ed25519Signer().run {
            init(true, Ed25519PrivateKeyParameters(SenderKeys.fromBase64(state.getString("signPriv")), 0))
            update(signed, 0, signed.size); generateSignature()
        }
        // The envelope carries version 1, the sending device, the chain, the index, the Base64
        // ciphertext and the Base64 signature.
        val env = JSONObject().put("v", 1).put("f", "dev-a").put("c", state.getString("chain")).put("i", index)
            .put("e", SenderKeys.toBase64(e)).put("s", SenderKeys.toBase64(s))
        return "WSg1." + Base64.getEncoder().encodeToString(env.toString().toByteArray())
    }

    @Test
    fun groupMessageWithStoredSenderKeyDecrypts() {
        val state = SenderKeys.createSenderKey(ctx, conv)
        // The distribution hands out the chain, index 0, the chain key and the public signing key,
        // so the receiver can step to any later index.
        val distribution = JSONObject().put("t", "skdm").put("conv", conv).put("f", "dev-a").put("c", state.getString("chain"))
            .put("i", 0).put("k", state.getString("ck")).put("p", state.getString("signPub"))
        SenderKeys.storeDistribution(ctx, conv, "dev-a", "alice", distribution.toString())

        // Message 1 arrives first; message 0 then opens with the key stashed while skipping.
        assertEquals("ikinci" to "dev-a", SenderKeys.decryptGroupMessage(ctx, conv, groupMessage(state, 1, "ikinci"), "alice"))
        assertEquals("birinci" to "dev-a", SenderKeys.decryptGroupMessage(ctx, conv, groupMessage(state, 0, "birinci"), "alice"))
        // A second copy of message 1, whose key was already used, is refused with
        // `IllegalStateException`.
        assertThrows(IllegalStateException::class.java) {
            SenderKeys.decryptGroupMessage(ctx, conv, groupMessage(state, 1, "ikinci"), "alice")
        }
    }

    @Test
    fun messageWithoutStoredSenderKeyIsRefused() {
        val state = SenderKeys.createSenderKey(ctx, conv)
        // No distribution was stored for this conversation, and the user passed is null, so
        // decryption fails with `NoSenderKeyException`.
        assertThrows(NoSenderKeyException::class.java) {
            SenderKeys.decryptGroupMessage(ctx, conv, groupMessage(state, 0, "x"), null)
        }
    }
}
