// Stands in for androidx.arch.core's Function under the name the code gives it: one value to another.
package app.functional

fun interface Mapper {
    fun apply(input: Any?): Any?
}
