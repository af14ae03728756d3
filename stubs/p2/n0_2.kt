@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-in for foundation's TextFieldSelectionManager (internal to Compose) under its R8 name: the real class.
package p2

internal typealias n0_2 = androidx.compose.foundation.text.selection.TextFieldSelectionManager
