/*
 * Bundles several small one-argument functions into one class, where type selects the branch, with
 * a shared instance for each in the companion. Most branches ignore their argument beyond a
 * type-checking cast and return a constant. Another branch returns the Resources of the Context
 * held in composition locals, and the rest defer to ColumnSpec.transform.
 */
package app.compose.host

import android.content.Context
import android.content.res.Configuration
import androidx.compose.ui.focus.FocusTargetModifierNode
import androidx.compose.ui.input.rotary.RotaryScrollEvent
import kotlin.jvm.internal.Lambda
import androidx.compose.runtime.CompositionLocalMap
import runtime.LocalReader

class HostFunctionLambda(arity: Int, val type: Int) : Lambda<Any?>(arity), (Any?) -> Any? {

    override fun invoke(p0: Any?): Any? {
        return when (type) {
            0 -> {
                // The cast throws for an argument that is not a Configuration; otherwise the
                // branch has no effect.
                val configuration = p0 as Configuration
                Unit
            }
            1 -> {
                // The cast still runs, so an argument that is not a focus target node throws
                // ClassCastException instead of returning true.
                val unused = p0 as FocusTargetModifierNode
                true
            }
            2 -> {
                // Returns false for every rotary scroll event, after the same kind of cast as
                // above.
                val unused2 = p0 as RotaryScrollEvent
                false
            }
            3 -> {
                // The cast throws if contextLocal holds something other than a Context.
                val compositionLocals = p0 as CompositionLocalMap
                LocalReader.read(compositionLocals, HostLocals.configurationLocal) // result unused
                (LocalReader.read(compositionLocals, HostLocals.contextLocal) as Context).resources
            }
            else -> {
                // Types 4 and above, and negative types, all take this branch.
                ColumnSpec.transform(p0)
            }
        }
    }

    companion object {
        /**
         * The first argument is the arity, always 1; the second is the type.
         */
        val configurationHandler = HostFunctionLambda(1, 0)
        val alwaysTrue = HostFunctionLambda(1, 1)
        val alwaysFalse = HostFunctionLambda(1, 2)
        val resourcesProvider = HostFunctionLambda(1, 3)
        val defaultDelegate = HostFunctionLambda(1, 4)
    }
}
