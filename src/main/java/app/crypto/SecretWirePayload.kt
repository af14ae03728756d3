/*
 * Groups body, ciphertext and ratchetHeader strings into one immutable value.
 */
package app.crypto

internal data class SecretWirePayload(
    val body: String,
    val ciphertext: String,
    val ratchetHeader: String,
)
