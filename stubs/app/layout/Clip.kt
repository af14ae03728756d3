// Stands in for Material3's internal TextField Decoration under the name app.layout gives it: the content drawn
// with the given content color (a packed Color).
package app.layout

import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

@Composable
fun Clip(color: Long, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalContentColor provides Color(color.toULong()), content = content)
}
