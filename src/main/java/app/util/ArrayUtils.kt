package app.util

/** Random picks from a list (an empty list throws). */
object ArrayUtils {
    fun pickIndex(list: List<*>): Int = list.indices.random()

    fun pickRandom(list: List<*>): Int = pickIndex(list)
}
