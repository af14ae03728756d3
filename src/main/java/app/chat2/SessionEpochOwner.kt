package app.chat2

/// Session epoch together with the user id and access token it belongs to.
/// The access token is a bearer credential and is redacted from toString().
data class SessionEpochOwner(val epoch: Long, val userId: String, val accessToken: String) {
    override fun toString(): String =
        "SessionEpochOwner(epoch=$epoch, userId=$userId, accessToken=<redacted>)"

    fun withAccessToken(accessToken: String): SessionEpochOwner =
        copy(accessToken = accessToken)
}
