package app.input

import android.content.Context
import androidx.emoji2.text.DefaultEmojiCompatConfig
import emojicompat.EmojiConfig

object CharUtils {
    /** True for whitespace and control characters, which no host name may hold. */
    fun isWhitespaceOrControl(c: Char): Boolean = c.isWhitespace() || c.isISOControl()

    /** The emoji font config of the device's font provider (emoji2's DefaultEmojiCompatConfig), or null without one. */
    fun createConfig(context: Context): EmojiConfig? = DefaultEmojiCompatConfig.create(context)?.let { EmojiConfig(it) }
}
