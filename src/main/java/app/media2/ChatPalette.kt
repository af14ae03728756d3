package app.media2

// The chat screen's colours as packed Longs, by theme: ClassicPalette for "classic", DefaultPalette
// for the others; each follows ClassicColors / DefaultColors.

object ClassicPalette {
    @JvmField val accent = ClassicColors.accent.value.toLong()
    @JvmField val textSecondary = ClassicColors.secondaryText.value.toLong()
    @JvmField val surfaceVariant = ClassicColors.container.value.toLong()
    @JvmField val fabContainer = ClassicColors.container.value.toLong()
}

object DefaultPalette {
    @JvmField val accent = DefaultColors.accent.value.toLong()
    @JvmField val textSecondary = DefaultColors.secondaryText.value.toLong()
    @JvmField val surfaceVariant = DefaultColors.container.value.toLong()
    @JvmField val fabContainer = DefaultColors.surface.value.toLong()
}
