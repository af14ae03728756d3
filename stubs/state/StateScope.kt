// Stand-ins for the names state gives Compose's State (a value read by snapshot) and the scope a pointer-input
// handler runs in.
package state

import androidx.compose.runtime.State

typealias StateValue = State<*>

interface StateScope
