// Stands in for kotlin's MutableMap.putAll(Map) as the R8-merged copies call it, under the name app.util gives it.
package app.util

fun <K, V> copyEntries(target: MutableMap<K, V>, source: Map<out K, V>) {
    target.putAll(source)
}
