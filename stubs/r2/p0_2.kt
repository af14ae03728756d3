// Stands in for androidx.compose.material3.ColorSchemeKt under its R8 name: c = lightColorScheme and
// f = darkColorScheme, with the sixteen colors the callers pass (packed Longs or Colors) in the callers' order:
// primary, onPrimary, primaryContainer, onPrimaryContainer, secondary, onSecondary, secondaryContainer,
// onSecondaryContainer, background, onBackground, surface, onSurface, surfaceVariant, onSurfaceVariant,
// error, outline. Every other slot keeps the library's default. a = LocalColorScheme, read as the current
// MaterialTheme.colorScheme (the real local is internal to material3).
package r2

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

object p0_2 {
    @JvmStatic
    fun c(
        primary: Any, onPrimary: Any, primaryContainer: Any, onPrimaryContainer: Any,
        secondary: Any, onSecondary: Any, secondaryContainer: Any, onSecondaryContainer: Any,
        background: Any, onBackground: Any, surface: Any, onSurface: Any,
        surfaceVariant: Any, onSurfaceVariant: Any, error: Any, outline: Any,
    ): ColorScheme = lightColorScheme(
        primary = color(primary), onPrimary = color(onPrimary),
        primaryContainer = color(primaryContainer), onPrimaryContainer = color(onPrimaryContainer),
        secondary = color(secondary), onSecondary = color(onSecondary),
        secondaryContainer = color(secondaryContainer), onSecondaryContainer = color(onSecondaryContainer),
        background = color(background), onBackground = color(onBackground),
        surface = color(surface), onSurface = color(onSurface),
        surfaceVariant = color(surfaceVariant), onSurfaceVariant = color(onSurfaceVariant),
        error = color(error), outline = color(outline),
    )

    /** The trailing int is the R8 form's default mask; the sixteen colors above are the ones it leaves given. */
    @JvmStatic
    fun f(
        primary: Any, onPrimary: Any, primaryContainer: Any, onPrimaryContainer: Any,
        secondary: Any, onSecondary: Any, secondaryContainer: Any, onSecondaryContainer: Any,
        background: Any, onBackground: Any, surface: Any, onSurface: Any,
        surfaceVariant: Any, onSurfaceVariant: Any, error: Any, outline: Any,
        @Suppress("UNUSED_PARAMETER") default: Int,
    ): ColorScheme = darkColorScheme(
        primary = color(primary), onPrimary = color(onPrimary),
        primaryContainer = color(primaryContainer), onPrimaryContainer = color(onPrimaryContainer),
        secondary = color(secondary), onSecondary = color(onSecondary),
        secondaryContainer = color(secondaryContainer), onSecondaryContainer = color(onSecondaryContainer),
        background = color(background), onBackground = color(onBackground),
        surface = color(surface), onSurface = color(onSurface),
        surfaceVariant = color(surfaceVariant), onSurfaceVariant = color(onSurfaceVariant),
        error = color(error), outline = color(outline),
    )

    private fun color(packed: Any): Color = if (packed is Color) packed else Color((packed as Long).toULong())

    object a {
        val current: ColorScheme
            @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme
    }
}
