/*
 * Carries a chosen decryption kind, an optional ciphertext, and a flag that decryptEnvelope sets
 * only for sealBlob input.
 */
package app.crypto

internal data class IncomingSecretPayload(
    val kind: CallManager,
    val ciphertext: String? = null,
    val migratedFromBody: Boolean = false,
)
