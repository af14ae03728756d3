// Stand-in for Compose ui's RectRulers (a window-insets ruler set): one ruler key per side.
package app.layout

class RectRulers(val name: String) {
    private val left = Any()
    private val top = Any()
    private val right = Any()
    private val bottom = Any()

    fun left(): Any = left
    fun top(): Any = top
    fun right(): Any = right
    fun bottom(): Any = bottom

    override fun toString(): String = "RectRulers($name)"
}
