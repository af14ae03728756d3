package app.chat2

data class User(
    val id: String,
    val username: String,
    val display_name: String,
    val avatar_color: String,
    val identity_pubkey: String,
    val relation: String,
    val email: String,
    val credentials_set: Boolean,
    val credentials_until: String,
    val credentials_expired: Boolean,
    val bio: String,
    val avatar_url: String,
    val role: String,
    val nickname: String,
) {
    /**
     * Returns a copy that differs only in relation; the receiver is left unchanged.
     */
    fun withRelation(relation: String): User = copy(relation = relation)
}
