/*
 * Identifies a user's device with its identity public key and live, v2 flags.
 */
package app.chat2

internal data class SealTarget(val user_id: String, val device_id: String, val identity_pubkey: String, val live: Boolean, val v2: Boolean)
