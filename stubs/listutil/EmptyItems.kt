// Stands in for kotlin.collections.EmptyList (its INSTANCE) under the name listutil gives it.
package listutil

object EmptyItems {
    @JvmField val INSTANCE: List<Nothing> = emptyList()
}
