// Stands in for androidx.compose.ui.layout.LayoutIdKt under its R8 name: c(modifier, id) = Modifier.layoutId(id).
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier

object a_2 {
    @JvmStatic fun c(modifier: Modifier, layoutId: Any): Modifier = modifier.layoutId(layoutId)
}
