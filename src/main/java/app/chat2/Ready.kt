/*
 * Wraps a list of any element type with a legacy flag.
 */
package app.chat2

data class Ready(val list: List<*>, val legacy: Boolean) {
    /**
     * Defaults legacy to false.
     */
    constructor(list: List<*>) : this(list, false)
}
