/*
 * Derives a value from a MutableState each time it is invoked, with kind choosing how. Kinds 0 and
 * 1 wrap the stored function in LazyScope or g2.j_2, kind 2 invokes it, and kinds 3, 4 and any
 * other kind cast the current value. A value of the wrong type throws on the cast.
 */
package call.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import q2.e_2

class LazyValueSupplier(
    val kind: Int,
    val state: androidx.compose.runtime.MutableState<*>,
) : Lambda<Any?>(0), Function0<Any?> {
    override operator fun invoke(): Any? =
        when (kind) {
            0 -> LazyScope(state.value as Function1<*, *>)
            1 -> g2.j_2(state.value as Function1<*, *>)
            2 -> (state.value as Function0<*>).invoke() as h2.v_2?
            3 -> {
                val readable: androidx.compose.runtime.State<*>? = state
                if (readable != null) readable.value as List<*>? else null
            }
            // A null value throws here, because the cast is to a non-null Boolean.
            4 -> state.value as Boolean
            else -> state.value as e_2?
        }
}
