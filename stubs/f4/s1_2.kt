@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-in for Compose ui's Owner (the nodes' owner, an AndroidComposeView; internal to Compose) under its R8 name:
// the real interface.
package f4

internal typealias s1_2 = androidx.compose.ui.node.Owner
