/*
 * Holds a session's id and token with its user and optional device.
 */
package app.chat2

/// Active session + current user snapshot.
data class Session(
    val sessionId: String,
    val token: String,
    val user: User,
    val device: Device?,
) {
    override fun toString(): String =
        "Session(userId=${user.id}, deviceId=${device?.deviceId}, credentials=<redacted>)"

    /**
     * Returns a copy with only the user replaced.
     */
    fun withUser(user: User) = copy(user = user)
}
