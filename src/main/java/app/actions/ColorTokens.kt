package app.actions

import app.media2.getAccentColor
import app.media2.getTileSecondaryTextColor
import app.media2.getTileTextColor

/** Text and icon colours of the theme in effect, packed as the hand-expanded callers pass them. */
object ColorTokens {
    val textColor: Long get() = getTileTextColor().value.toLong()

    val mutedTextColor: Long get() = getTileSecondaryTextColor().value.toLong()

    fun primaryText(): Long = getTileTextColor().value.toLong()

    fun muted(): Long = getTileSecondaryTextColor().value.toLong()

    fun secondaryColor(): Long = getTileSecondaryTextColor().value.toLong()

    fun tertiaryColor(): Long = getAccentColor().value.toLong()

    fun actionTextColor(): Long = getAccentColor().value.toLong()

    fun iconTintColor(): Long = getTileSecondaryTextColor().value.toLong()
}
