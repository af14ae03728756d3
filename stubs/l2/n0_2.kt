// Stands in for Compose foundation's text Handle (internal) under its R8 name.
package l2

enum class n0_2 { Cursor, SelectionStart, SelectionEnd }
