/*
 * Holds one reaction chip: an emoji, its count and a mine flag.
 */
package app.media2

internal data class Chip(val emoji: String, val count: Int, val mine: Boolean)
