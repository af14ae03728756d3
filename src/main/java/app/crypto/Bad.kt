/*
 * Holds a single reason string as an internal immutable data value.
 */
package app.crypto

internal data class Bad(val reason: String)
