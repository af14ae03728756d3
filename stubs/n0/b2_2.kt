// Stand-in for CameraX's Quirks (not served) under its R8 name: the quirks a camera has; a(class) = contains,
// d(quirks) = toString of the list (their class names, as CameraX logs them).
package n0

class b2_2(quirks: List<Any>) {
    private val quirks = ArrayList(quirks)

    fun a(quirkClass: Class<*>): Boolean = quirks.any { quirkClass.isAssignableFrom(it.javaClass) }

    companion object {
        @JvmStatic
        fun d(quirks: b2_2): String = quirks.quirks.joinToString(" | ") { it.javaClass.simpleName }
    }
}
