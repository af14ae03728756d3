// Stands in for foundation-layout's scope instances under their R8 name: a = BoxScopeInstance (a.a(modifier,
// alignment) = align), weight(w, fill) = RowScope/ColumnScope weight. The real instances are internal objects;
// they are read once through their INSTANCE field.
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object b_2 {
    private fun <T> instance(name: String): T =
        @Suppress("UNCHECKED_CAST") (Class.forName("androidx.compose.foundation.layout.$name").getField("INSTANCE").get(null) as T)

    class Box internal constructor(private val scope: BoxScope) {
        fun a(modifier: Modifier, alignment: Alignment): Modifier = with(scope) { modifier.align(alignment) }
    }

    @JvmField val a = Box(instance("BoxScopeInstance"))

    private val column: ColumnScope = instance("ColumnScopeInstance")

    @JvmStatic @JvmOverloads
    fun weight(weight: Float, fill: Boolean = true): Modifier = with(column) { Modifier.weight(weight, fill) }
}
