package app.actions

import app.media2.getAccentColor
import app.media2.getTileBackdropColor
import app.media2.getTileTextColor

/** Text and icon colours of the theme in effect, packed as the hand-expanded callers pass them. */
object ColorTokens {
    val textColor: Long get() = getTileTextColor().value.toLong()

    val mutedTextColor: Long get() = getTileBackdropColor().value.toLong()

    fun primaryText(): Long = getTileTextColor().value.toLong()

    fun muted(): Long = getTileBackdropColor().value.toLong()

    fun secondaryColor(): Long = getTileBackdropColor().value.toLong()

    fun tertiaryColor(): Long = getAccentColor().value.toLong()

    fun actionTextColor(): Long = getAccentColor().value.toLong()

    fun iconTintColor(): Long = getTileBackdropColor().value.toLong()
}
