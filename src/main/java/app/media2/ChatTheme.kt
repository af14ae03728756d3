/*
 * Holds the app's Compose theme values: a text style set, padding values, and functions that build
 * the color scheme, text field colors and button colors. All of these come from the palette getter
 * functions. ApplyTheme picks one of two color scheme builders based on whether ThemeManager
 * reports "classic", then passes that scheme, textStyles and the content to r2.b2_2.a. buildColors
 * starts from the color scheme read from r2.p0_2.a.current, not from the getters alone.
 */
package app.media2

import androidx.compose.runtime.Composable

object ChatTheme {
    init {
        // The classic color scheme is built here; the result is not kept
        r2.p0_2.c(
            getAccentColor(),
            getOnAccentColor(),
            getAccentContainerColor(),
            getTileTextColor(),
            if (isClassicTheme()) CallColors.secondary else DarkColorScheme.secondary,
            getOnAccentColor(),
            getAccentContainerColor(),
            getTileTextColor(),
            getBackgroundColor(),
            getTileTextColor(),
            getSurfaceColor(),
            getTileTextColor(),
            getSurfaceVariantColor(),
            getTileSecondaryTextColor(),
            getErrorColor(),
            getOutlineColor(),
        )
    }

    /**
     * Six styles with sizes 32, 22, 17, 15, 13 and 14 sp. The first two have negative letter
     * spacing of -0.5 and -0.3, and the fourth and fifth set line heights of 22 and 18 sp. Only
     * the fifth uses the secondary text color and passes no font weight.
     */
    val textStyles: r2.x4_2 = r2.x4_2(
        q4.p0_2(getTileTextColor(), r0.f_2.s(32), u4.k_2.f, r0.f_2.r(-0.5), 0, 0L, 16777080),
        q4.p0_2(getTileTextColor(), r0.f_2.s(22), u4.k_2.f, r0.f_2.r(-0.3), 0, 0L, 16777080),
        q4.p0_2(getTileTextColor(), r0.f_2.s(17), u4.k_2.e, 0L, 0, 0L, 16777208),
        q4.p0_2(getTileTextColor(), r0.f_2.s(15), u4.k_2.c, 0L, 0, r0.f_2.s(22), 16646136),
        q4.p0_2(getTileSecondaryTextColor(), r0.f_2.s(13), null, 0L, 0, r0.f_2.s(18), 16646140),
        q4.p0_2(getTileTextColor(), r0.f_2.s(14), u4.k_2.e, 0L, 0, 0L, 16777208),
        26939,
    )

    /**
     * largePadding is 24 on all sides. startPadding and endPadding differ only in which of the
     * third and fourth arguments is 4, so they mirror each other.
     */
    val largePadding: k2.d_2 = k2.e_2.a(24f)
    val startPadding: k2.d_2 = k2.e_2.b(16f, 16f, 4f, 16f)
    val endPadding: k2.d_2 = k2.e_2.b(16f, 16f, 16f, 4f)
    val smallPadding: k2.d_2 = k2.e_2.a(16f)
    /**
     * Built with the same call and value as smallPadding, 16.
     */
    val messageShape: k2.d_2 = k2.e_2.a(16f)

    init {
        val horizontalPadding = 24f
        val verticalPadding = 16f
        // Both values are local constants, so this check passes each time the object is
        // initialized.
        if (!(horizontalPadding >= 0f && verticalPadding >= 0f)) {
            e2.a_2.a("Padding must be non-negative")
        }
    }

    @Composable
    fun ApplyTheme(content: @Composable () -> Unit) {
        r2.b2_2.a(
            if (ThemeManager.getTheme() != "classic") {
                r2.p0_2.f(
                    getAccentColor(),
                    getOnAccentColor(),
                    getAccentContainerColor(),
                    getTileTextColor(),
                    if (isClassicTheme()) CallColors.secondary else DarkColorScheme.secondary,
                    getOnAccentColor(),
                    getAccentContainerColor(),
                    getTileTextColor(),
                    getBackgroundColor(),
                    getTileTextColor(),
                    getSurfaceColor(),
                    getTileTextColor(),
                    getSurfaceVariantColor(),
                    getTileSecondaryTextColor(),
                    getErrorColor(),
                    if (isClassicTheme()) CallColors.outline else DarkColorScheme.border,
                    -71819760,
                )
            } else {
                r2.p0_2.c(
                    getAccentColor(),
                    getOnAccentColor(),
                    getAccentContainerColor(),
                    getTileTextColor(),
                    if (isClassicTheme()) CallColors.secondary else DarkColorScheme.secondary,
                    getOnAccentColor(),
                    getAccentContainerColor(),
                    getTileTextColor(),
                    getBackgroundColor(),
                    getTileTextColor(),
                    getSurfaceColor(),
                    getTileTextColor(),
                    getSurfaceVariantColor(),
                    getTileSecondaryTextColor(),
                    getErrorColor(),
                    getOutlineColor(),
                )
            },
            null,
            textStyles,
            content,
        )
    }

    @Composable
    fun buildColors(): androidx.compose.material3.TextFieldColors {
        val accent = getAccentColor()
        val outline = getOutlineColor()
        val border = if (isClassicTheme()) CallColors.outline else DarkColorScheme.border
        val cursor = getAccentColor()
        val focusedText = getTileTextColor()
        val unfocusedText = getTileTextColor()
        val focusedLabel = getAccentColor()
        val unfocusedLabel = getTileSecondaryTextColor()
        val focusedPlaceholder = getPlaceholderColor()
        val unfocusedPlaceholder = getPlaceholderColor()
        val focusedContainer = getSurfaceVariantColor()
        val unfocusedContainer = getSurfaceVariantColor()
        val disabledContainer = getSurfaceColor()
        val unspecified = n3.q_2.h
        // The cast throws ClassCastException if the current value is not an androidx.compose.material3.ColorScheme.
        return r2.i2_2.c(r2.p0_2.a.current as androidx.compose.material3.ColorScheme).a(
            focusedText, unfocusedText, unspecified, unspecified,
            focusedContainer, unfocusedContainer, disabledContainer, unspecified,
            cursor, unspecified, accent, outline, border,
            unspecified, unspecified, unspecified, unspecified, unspecified,
            unspecified, unspecified, unspecified, unspecified,
            focusedLabel, unfocusedLabel, unspecified, unspecified,
            focusedPlaceholder, unfocusedPlaceholder,
            unspecified, unspecified, unspecified, unspecified, unspecified, unspecified, unspecified,
            unspecified, unspecified, unspecified, unspecified, unspecified, unspecified, unspecified,
        )
    }

    @Composable
    fun buildShapes(): androidx.compose.material3.ButtonColors {
        // Returns ButtonColors from four palette colors in this order: accent, on-accent, outline
        // and secondary text.
        return r2.o_2.a(
            getAccentColor(),
            getOnAccentColor(),
            getOutlineColor(),
            getTileSecondaryTextColor(),
        )
    }
}
