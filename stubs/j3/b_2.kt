@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "FunctionName")

// Stands in for Compose ui's ComposeDragShadowBuilder under its R8 name j3.b_2, handed on to the real one: the drag
// shadow of the given size (packed), drawn by the decoration block.
package j3

import android.view.View
import androidx.compose.ui.draganddrop.ComposeDragShadowBuilder
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density

fun b_2(density: Density, size: Long, draw: Function1<Any?, Any?>): View.DragShadowBuilder =
    ComposeDragShadowBuilder(density, Size(size), draw as DrawScope.() -> Unit)
