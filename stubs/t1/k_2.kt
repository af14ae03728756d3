// Stand-in for a function of a semantics configuration under its R8 name (LambdaDispatch kind 8): a(config) gives
// the value it reads from it, here the property it is keyed to.
package t1

class k_2(@JvmField val key: String) {
    fun a(config: Map<String, Any?>): Any? = config[key]
}
