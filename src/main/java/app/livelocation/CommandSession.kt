package app.livelocation

/**
 * The generated toString prints both tokens in plain text.
 */
internal data class CommandSession(
    val userId: String,
    val accessToken: String,
    val refreshToken: String,
    val baseUrl: String,
)
