@file:Suppress("UNCHECKED_CAST")

package app.actions

import app.media2.AccountScreenState
import app.media2.AccountScreens

/**
 * Kinds 2 and 10 of the R8-merged [ComposeLambda], moved here whole: Compose's slot-table removal
 * (remember-observer dispatch, under R8 names with no public form) and the restart lambda of AccountPanel, a
 * composable found nowhere (its AccountScreenState too). They stay pending while the other kinds run; kind 11 (the
 * selection bar's restart, PickerList = SelectionActionBar) is back in ComposeLambda.
 */
class ComposeLambdaRest(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        when (kind) {
            2 -> {
                val manager = first as c0.f_2
                val writer = second as u2.d2_2
                val index = arg1 as Int
                // Only these three runtime types of arg2 cause any work. Any other value is
                // ignored.
                if (arg2 is u2.j_2) {
                    (manager.f as w2.e_2).b(arg2)
                } else if (arg2 is u2.w1_2) {
                    if (arg2.a !is u2.n_2) {
                        u2.r_2.g(writer, index, arg2)
                        manager.d(arg2)
                    }
                } else if (arg2 is u2.q1_2) {
                    u2.r_2.g(writer, index, arg2)
                    arg2.d()
                }
                return Unit
            }

            10 -> {
                val composer = arg1 as u2.q_2
                arg2 as Int
                AccountScreens.AccountPanel(
                    first as AccountScreenState,
                    second as (Any?) -> Unit,
                    composer,
                    u2.x_2.w(49)
                )
                return Unit
            }

            else -> throw IllegalArgumentException("ComposeLambdaRest kind $kind")
        }
    }
}
