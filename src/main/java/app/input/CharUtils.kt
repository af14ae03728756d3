package app.input

import android.content.Context
import android.view.KeyEvent
import androidx.emoji2.text.DefaultEmojiCompatConfig
import emojicompat.EmojiConfig

object CharUtils {
    /** True for whitespace and control characters, which no host name may hold. */
    fun isWhitespaceOrControl(c: Char): Boolean = c.isWhitespace() || c.isISOControl()

    /** The emoji font config of the device's font provider (emoji2's DefaultEmojiCompatConfig), or null without one. */
    fun createConfig(context: Context): EmojiConfig? = DefaultEmojiCompatConfig.create(context)?.let { EmojiConfig(it) }

    /** Compose's KeyEventType of a platform key event: 2 KeyDown, 1 KeyUp, 0 Unknown. */
    fun eventType(event: KeyEvent): Int = when (event.action) {
        KeyEvent.ACTION_DOWN -> 2
        KeyEvent.ACTION_UP -> 1
        else -> 0
    }
}
