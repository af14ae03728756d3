// Stands in for an R8-merged lambda class under the name app.transforms gives it; kind 5 is autoSaver's restore,
// which keeps the value as it is.
package app.transforms

class RestoreFunction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        5 -> value
        else -> throw IllegalArgumentException("RestoreFunction kind $kind")
    }
}
