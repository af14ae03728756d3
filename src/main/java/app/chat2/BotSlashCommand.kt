/*
 * A slash command offered by a bot, with its id and username.
 */
package app.chat2

data class BotSlashCommand(
    val botId: String,
    val botUsername: String,
    val command: String,
    val description: String,
)
