/*
 * Login action with id, secret and public key; toString masks the secret.
 */
package app.chat2

data class Login(val id: String, val secret: String, val publicKey: String) : ChatAction {
    override fun toString(): String = "Login(id=$id, secret=<redacted>, publicKey=$publicKey)"
}
