// Stands in for Dagger's InstanceFactory under its R8 name: a = the instance it provides.
package ub

class c_2(@JvmField val a: Any?) : d_2<Any?> {
    override fun get(): Any? = a
}
