// Stands in for Compose ui's Remeasurement (the lazy layout's node) as its state calls it: k() = forceRemeasure.
package f2

fun interface Remeasurement {
    fun k()
}
