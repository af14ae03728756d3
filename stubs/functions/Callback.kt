// Stand-in for the one-argument Kotlin callback (kotlin.jvm.functions.Function1) under the name functions gives it.
package functions

fun interface Callback {
    fun invoke(value: Any?): Any?
}
