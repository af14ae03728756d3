// Stand-in for Compose foundation's text helpers as SwitchLambda calls them: a key test on the platform key code,
// and the measured inline-link children (each a pair of a LayoutChild and its offset provider), only when links are
// to be measured.
package app.textfield

import android.view.KeyEvent

object TextFieldHelpers {
    fun isKey(keyCode: Int, event: KeyEvent): Boolean = event.keyCode == keyCode

    fun measuredChildren(children: List<*>, shouldMeasure: Function0<*>): List<*>? =
        if (shouldMeasure.invoke() as Boolean) children.filterIsInstance<Pair<*, *>>() else null
}
