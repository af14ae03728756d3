// Stand-in for a value-to-value function (androidx.arch.core's Function) under the name transforms gives it.
package transforms

interface Transformer {
    fun convert(value: Any?): Any?
}
