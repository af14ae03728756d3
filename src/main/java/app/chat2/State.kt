/*
 * Holds an Int named active next to a list of Slot values.
 */
package app.chat2

data class State(
    val active: Int,
    val slots: List<Slot>,
)
