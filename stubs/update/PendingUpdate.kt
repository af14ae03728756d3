// Stand-in for a library internal (unknown; A.md lists it with the generic executors) under the name update gives
// it: an update posted to run later, which dispatch runs.
package update

fun interface PendingUpdate {
    fun dispatch()
}
