// Stands in for androidx.compose.material3.MaterialThemeKt under its R8 name: a = MaterialTheme(colorScheme,
// shapes, typography, content); a null shapes keeps the current ones.
package r2

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable

object b2_2 {
    @Composable
    fun a(colorScheme: ColorScheme, shapes: Shapes?, typography: Typography, content: @Composable () -> Unit) {
        MaterialTheme(colorScheme, shapes ?: MaterialTheme.shapes, typography, content)
    }
}
