// Stand-in for Kotlin's CollectionsKt.plus under the name collections gives it: a new list, the element added.
package collections

object ListUtils {
    @JvmStatic
    fun plus(list: List<*>?, element: Any?): List<Any?> = (list ?: emptyList<Any?>()) + element
}
