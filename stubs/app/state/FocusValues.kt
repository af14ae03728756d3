// Stand-ins for Compose ui's FocusState under the names app.state gives it: ValueHolder is the state, BoolValue one
// whose isActive() tells whether it is focused.
package app.state

import androidx.compose.ui.focus.FocusState

typealias ValueHolder = FocusState

class BoolValue(private val state: FocusState) : FocusState by state {
    fun isActive(): Boolean = state.isFocused
}
