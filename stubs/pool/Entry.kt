// Stand-in for a library internal (unknown) under the name pool gives it: an entry of an EntryMap; refresh reloads it.
package pool

fun interface Entry {
    fun refresh()
}
