// Stand-in for Compose ui's LayoutNodeDrawScope (internal) under its R8 name: a ContentDrawScope whose b() is
// drawContent (LambdaDispatch kind 20 draws behind the content, then the content).
package f4

import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class l0_2(private val scope: ContentDrawScope) : ContentDrawScope by scope {
    fun b() = drawContent()
}
