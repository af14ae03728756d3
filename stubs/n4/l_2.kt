// Stands in for androidx.compose.ui.semantics' Modifier.semantics(mergeDescendants, properties) under its R8 name,
// handing on to the real one.
package n4

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics

@Suppress("UNCHECKED_CAST")
object l_2 {
    @JvmStatic
    fun a(modifier: Modifier, mergeDescendants: Boolean, properties: Function1<Any?, Any?>): Modifier =
        modifier.semantics(mergeDescendants) { properties(this) }
}
