package app.actions

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.chat2.Conversation
import u2.q_2

/**
 * The text of a chat menu's confirm dialog, by kind: 7 asks whether [chat] takes the wallpaper theme [value]
 * (its id to its name); the other kinds show [value], the text the menu chose.
 */
class DialogMessage(private val kind: Int, private val chat: Conversation, private val value: Any?) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        val text = when (kind) {
            7 -> {
                val name = chat.title?.takeIf { it.isNotBlank() } ?: chat.peer?.displayName?.takeIf { it.isNotBlank() } ?: "Sohbet"
                "“$name” sohbetinin teması “${(value as Pair<*, *>).second}” olsun mu?"
            }
            else -> value.toString()
        }
        Text(text)
    }
}
