// Stands in for Compose's SaveableStateRegistry.Entry under the name app.state gives it, and for MutableIntState's
// setter and getter under their outlined names (update, current).
package app.state

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.saveable.SaveableStateRegistry

typealias EntryHandle = SaveableStateRegistry.Entry

fun MutableIntState.update(value: Int) {
    intValue = value
}

fun MutableIntState.current(): Int = intValue
