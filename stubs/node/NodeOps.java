// Stands in for ui's ComposeUiNode.Companion under the invented name node.NodeOps: the node constructor and the setters
// a hand-expanded Layout applies (the same ones as f4.j_2).
package node;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

@SuppressWarnings("rawtypes")
public final class NodeOps {
    private NodeOps() {}

    public static final Function0 factory = f4.j_2.b;
    public static final Function2 setMeasurePolicy = f4.j_2.f;
    public static final Function2 setLocals = f4.j_2.e;
    public static final Function2 setKeyHash = f4.j_2.g;
    public static final Function2 setModifier = f4.j_2.d;
}
