// Stand-in for Compose ui's FocusTargetNode under its R8 name: the public face of a focus target node,
// FocusTargetModifierNode (the real node class is internal to Compose).
package l3

import androidx.compose.ui.focus.FocusTargetModifierNode

typealias t_2 = FocusTargetModifierNode
