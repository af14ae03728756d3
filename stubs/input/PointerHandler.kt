// Stand-in for a pointer-input handler of Compose foundation under the name input gives it: the suspending block
// that handles the input in its scope.
package input

import state.StateScope

fun interface PointerHandler {
    suspend fun handle(scope: StateScope)
}
