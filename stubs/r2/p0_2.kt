// Stands in for androidx.compose.material3.ColorSchemeKt under its R8 name: c = lightColorScheme and
// f = darkColorScheme, with the sixteen colors the callers pass (packed Longs) in the callers' order:
// primary, onPrimary, primaryContainer, onPrimaryContainer, secondary, onSecondary, secondaryContainer,
// onSecondaryContainer, background, onBackground, surface, onSurface, surfaceVariant, onSurfaceVariant,
// error, outline. Every other slot keeps the library's default.
package r2

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

object p0_2 {
    @JvmStatic
    fun c(
        primary: Long, onPrimary: Long, primaryContainer: Long, onPrimaryContainer: Long,
        secondary: Long, onSecondary: Long, secondaryContainer: Long, onSecondaryContainer: Long,
        background: Long, onBackground: Long, surface: Long, onSurface: Long,
        surfaceVariant: Long, onSurfaceVariant: Long, error: Long, outline: Long,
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
        primary: Long, onPrimary: Long, primaryContainer: Long, onPrimaryContainer: Long,
        secondary: Long, onSecondary: Long, secondaryContainer: Long, onSecondaryContainer: Long,
        background: Long, onBackground: Long, surface: Long, onSurface: Long,
        surfaceVariant: Long, onSurfaceVariant: Long, error: Long, outline: Long,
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

    private fun color(packed: Long) = Color(packed.toULong())
}
