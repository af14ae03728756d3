package app.util

/** The last index of a list: the highest of the call's quality presets, which capture starts at (QualityPresets clamps -1). */
object ArrayUtils {
    fun pickIndex(list: List<*>): Int = list.lastIndex

    fun pickRandom(list: List<*>): Int = pickIndex(list)
}
