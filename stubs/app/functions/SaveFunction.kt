// Stands in for an R8-merged lambda class under the name app.functions gives it; kind 3 is autoSaver's save, which
// keeps the value as it is.
package app.functions

class SaveFunction(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, value: Any?): Any? = when (kind) {
        3 -> value
        else -> throw IllegalArgumentException("SaveFunction kind $kind")
    }
}
