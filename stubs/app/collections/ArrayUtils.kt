// Stand-in for an R8-outlined listOf under the name app.collections gives it.
package app.collections

object ArrayUtils {
    fun listOf(vararg items: Any?): List<Any?> = items.toList()
}
