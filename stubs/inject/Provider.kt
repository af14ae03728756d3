// Stand-in for javax.inject.Provider and Dagger's InstanceFactory (not served) under the names inject gives them.
package inject

interface Provider {
    fun get(): Any
}

/** A provider that always gives the same instance. */
class InstanceFactory(@JvmField val instance: Any) : Provider {
    override fun get(): Any = instance
}
