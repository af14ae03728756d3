// Stand-in for the R8 switch-map helper CameraX's video internals read states through (not served) under the name
// camera gives it: the ordinal of a state, whether it is an enum or already a number.
package camera

object StateMapper {
    @JvmStatic
    fun ordinal(state: Any?): Int = when (state) {
        is Int -> state
        is Enum<*> -> state.ordinal
        else -> -1
    }
}
