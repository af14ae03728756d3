// Stand-in for Guava's Preconditions (not served here) under its R8 name: g = checkNotNull.
package w8

object t_2 {
    @JvmStatic
    fun <T : Any> g(reference: T?): T = reference ?: throw NullPointerException()
}
