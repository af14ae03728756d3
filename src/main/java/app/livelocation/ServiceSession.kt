package app.livelocation

/**
 * Immutable session credentials: user id, access and refresh tokens, and the server base URL.
 */
internal data class ServiceSession(
    val ownerId: String,
    val accessToken: String,
    val refreshToken: String,
    val apiBase: String,
)
