// Stand-in for an R8-merged class of bound property references (kotlin.jvm.internal.PropertyReference0Impl) under
// its R8 name: e0_2(kind, flags, owner, receiver, name, signature). Kind 0 (the only one the code builds) is a
// MutableState's value; get() reads it without kotlin-reflect, as the compiled references do.
package kc

import androidx.compose.runtime.State
import kotlin.jvm.internal.PropertyReference0Impl

class e0_2(
    private val kind: Int,
    flags: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String,
) : PropertyReference0Impl(receiver, owner, name, signature, flags) {
    override fun get(): Any? = (boundReceiver as State<*>).value
}
