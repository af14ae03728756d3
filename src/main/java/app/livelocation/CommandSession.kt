/*
 * Immutable record of an owner id, access token, refresh token and API base.
 */
package app.livelocation

internal data class CommandSession(
    val ownerId: String,
    val accessToken: String,
    val refreshToken: String,
    val apiBase: String,
)
