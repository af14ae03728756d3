package app.media2

/**
 * The default ("hearth") theme's colours, the counterpart of [CallColors] (the classic ones), packed the
 * same way by n3.g0_2.d.
 */
object ColorPalette {
    @JvmField val colorPrimary: Long = n3.g0_2.d(0xFF1A1714)
    @JvmField val colorOnPrimary: Long = n3.g0_2.d(0xFF23201C)
    @JvmField val colorSecondary: Long = n3.g0_2.d(0xFF2E2A25)
    @JvmField val colorBackground: Long = n3.g0_2.d(0xFF2F7A57)
    @JvmField val colorSurface: Long = n3.g0_2.d(0xFFE0A458)
    @JvmField val colorOnSurface: Long = n3.g0_2.d(0xFFF2ECE4)
    @JvmField val colorInfo: Long = n3.g0_2.d(0xFFA89F94)
    @JvmField val colorError: Long = n3.g0_2.d(0xFFE5484D)
    @JvmField val colorWarning: Long = n3.g0_2.d(0xFFD9A54A)
    @JvmField val colorSuccess: Long = n3.g0_2.d(0xFF7D746A)
    @JvmField val colorDisabled: Long = n3.g0_2.d(0xFF5E564E)
    @JvmField val colorHighlight: Long = n3.g0_2.d(0xFF3C8C66)
}
