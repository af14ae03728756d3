// Stand-in for a transport registry (an R8 holder of registered functions, not served) under the name registry gives
// it: the entries, replaced whole under the lock.
package registry

object RegistryHolder {
    @JvmField val lock = Any()
    @JvmField @Volatile var entries: Any? = emptyList<Any?>()
}
