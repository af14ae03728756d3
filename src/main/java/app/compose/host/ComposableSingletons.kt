/*
 * Shared two-argument lambda that passes the low changed bit, and whether the low two bits differ
 * from 2, to composer S, calling V when S returns false.
 */
package app.compose.host

import kotlin.jvm.internal.Lambda

class ComposableSingletons(arity: Int) : Lambda<Any?>(arity), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as u2.q_2
        val changed = (p2 as Number).toInt()
        if (!composer.S(changed and 1, (changed and 3) != 2)) {
            composer.V()
        }
        return Unit
    }

    companion object {
        @JvmField
        val INSTANCE = ComposableSingletons(2)
    }
}
