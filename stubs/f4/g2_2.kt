// Stand-in for Compose ui's TraversableNode under its R8 name.
package f4

import androidx.compose.ui.node.TraversableNode

typealias g2_2 = TraversableNode
