// Stand-in for the state-name helper of CameraX's video internals (R8-merged, not served) under the name strings
// gives it: the name of a VideoEncoderSession state.
package strings

object StringJoiner {
    private val names = listOf("NOT_INITIALIZED", "INITIALIZING", "PENDING_RELEASE", "READY", "RELEASED")

    @JvmStatic
    fun stateName(state: Any?): String = when (state) {
        is Int -> names.getOrNull(state) ?: "UNKNOWN($state)"
        is Enum<*> -> state.name
        else -> state.toString()
    }
}
