package app.media2

import androidx.compose.runtime.MutableState

/** A request's result on the main thread, put into [state]. Kind 11 takes a list (a group's users). */
class StateCallback(private val kind: Int, private val state: MutableState<*>) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            11 -> (state as MutableState<Any?>).value = value as List<*>
            else -> throw IllegalArgumentException("StateCallback kind $kind")
        }
    }
}
