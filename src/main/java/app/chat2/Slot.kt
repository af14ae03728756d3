/*
 * A numbered slot whose label and unread count default to blank and zero.
 */
package app.chat2

data class Slot(
    val slot: Int,
    val label: String = "",
    val unread: Int = 0,
)
