/*
 * Bundles ciphertext and header strings with a JSON state object.
 */
package app.crypto

import org.json.JSONObject

data class OutgoingStep(
    val ciphertext: String,
    val header: String,
    val state: JSONObject,
)
