// Stand-in for an R8-outlined first() under the name app.lists gives it (null for an empty list).
package app.lists

object ListUtils {
    fun first(list: List<Any?>): Any? = list.firstOrNull()
}
