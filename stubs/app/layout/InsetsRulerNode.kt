// Stand-in for Compose ui's modifier node that provides the window-insets rulers: its ruler state.
package app.layout

class InsetsRulerNode {
    val rulerState: RulerState = RulerState()
}

/** The rulers still to be provided, and the rectangles (states of Rect) with the ruler sets they set. */
class RulerState {
    val pendingRulers: MutableList<Any?> = ArrayList()
    val rectStates: app.node.ObjectVector<Any?> = app.node.ObjectVector()
    val rectRulers: MutableList<RectRulers> = ArrayList()
}
