// Stands in for androidx.compose.ui.graphics.AndroidPath_androidKt under its R8 name: a() = Path().
package n3

import androidx.compose.ui.graphics.Path

object j_2 {
    @JvmStatic fun a(): Path = Path()
}
