// Stands in for an R8-merged content lambda class under the name d2.n_2 (index, kind, owner): kind 1 is a lazy list
// item's content, which composes the item at index of call.ui.CallItemProvider's content in its item scope.
package d2

import call.ui.CallItemProvider
import u2.q_2

class n_2(val index: Int, val kind: Int, val owner: Any?) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as q_2
        val changed = (p2 as Number).toInt()
        // Skipped when its inputs are known unchanged and the composer is skipping.
        if (composer.S(changed and 1, (changed and 3) != 2)) {
            val provider = owner as CallItemProvider
            provider.content.item(provider.itemScope, index, composer)
        } else {
            composer.V()
        }
        return Unit
    }
}
