// Stands in for androidx.compose.ui.node.ComposeUiNode under its R8 name: A is its Companion, which
// hand-expanded layouts touch before reading the node setters (f4.j_2). Typed Object, since the interface is
// internal to Kotlin callers.
package f4;

import androidx.compose.ui.node.ComposeUiNode;

public final class k_2 {
    private k_2() {}

    public static final Object A = ComposeUiNode.Companion;
}
