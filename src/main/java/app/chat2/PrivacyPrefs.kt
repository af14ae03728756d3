/*
 * Holds privacy settings with defaults: visibility choices are strings such as "contacts" or
 * "everybody", and defaultDisappearSec starts at zero.
 */
package app.chat2

data class PrivacyPrefs(
    val lastSeen: String = "contacts",
    val readReceipts: Boolean = true,
    val typing: Boolean = true,
    val profilePhoto: String = "everybody",
    val findByPhone: Boolean = true,
    val findByUsername: Boolean = true,
    val groupInvites: String = "everybody",
    val calls: String = "everybody",
    val defaultDisappearSec: Int = 0,
    val defaultSecretChats: Boolean = false
)
