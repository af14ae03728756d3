// Stand-in for Compose ui's Modifier.Node under its R8 name, with the R8 members the code reads: a_3 = node (the
// node itself, the head of its delegation), p = isAttached.
package g3

import androidx.compose.ui.Modifier

typealias q_2 = Modifier.Node

val q_2.a_3: Modifier.Node get() = node

val q_2.p: Boolean get() = isAttached
