package app.media2

/** A bot's command as the chat offers it: "/name" and what it does. */
class BotCommand(private val commandName: String, @JvmField val description: String) {
    fun name(): String = commandName
}

/** Bot commands for the input bar: the typed prefix, then the commands it matches. */
object Commands {
    /** The part after "/" while the input is a lone command being typed ("/he" gives "he"); null otherwise. */
    fun prefixOf(text: String): String? {
        if (!text.startsWith("/") || text.any { it.isWhitespace() }) return null
        return text.substring(1)
    }

    fun matching(prefix: String, commands: List<*>): List<*> =
        commands.filter { (it as BotCommand).name().startsWith(prefix, ignoreCase = true) }
}
