// Stands in for foundation's LazyListItemProvider (internal) under its R8 name app.lambdas.v_2: a = item count,
// b = an item's content type, c = the index of a key, d = composes an item, getKey = an item's key.
package app.lambdas

interface v_2 {
    fun a(): Int

    fun b(index: Int): Any?

    fun c(key: Any?): Int

    fun d(index: Int, key: Any?, composer: u2.q_2)

    fun getKey(index: Int): Any?
}
