/*
 * Holds a user's profile, relation and credential fields as read-only values. withRelation returns
 * a copy in which only relation changes.
 */
package app.chat2

data class User(
    val id: String,
    val username: String,
    val displayName: String,
    val avatarColor: String,
    val identityPubkey: String,
    val relation: String,
    val email: String,
    val credentialsSet: Boolean,
    val credentialsUntil: String,
    val credentialsExpired: Boolean,
    val bio: String,
    val avatarUrl: String,
    val role: String,
    val nickname: String,
) {
    fun withRelation(relation: String): User = copy(relation = relation)
}
