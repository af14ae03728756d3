// Stand-in for a predicate of Compose's saveable state under its R8 name (LambdaDispatch kind 16): a(value) tells
// whether the value can be saved.
package d3

class h_2(private val test: (Any?) -> Boolean) {
    fun a(value: Any?): Boolean = test(value)
}
