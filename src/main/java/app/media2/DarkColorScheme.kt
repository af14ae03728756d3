package app.media2

/** The default ("hearth") theme's scheme colours that differ from the role colours: packed like [CallColors]. */
object DarkColorScheme {
    @JvmField val secondary: Long = n3.g0_2.d(0xFF5E7A6B)
    @JvmField val border: Long = n3.g0_2.d(0xFFD8D2C8)
}
